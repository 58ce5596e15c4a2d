/*
 * Calls ZSSdkAgent.afterPermission, builds a ZSGameInfo from this app's name, launcher icon and
 * game_url string, and hands it to ZSWebActivity under the "game_info" key. It then finishes, so
 * the splash does not stay on the back stack.
 */
package com.zalvaza.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvaza.gameportal.model.ZSGameInfo;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.ZSSdkAgent;

/**
 * The launcher: hands over to the SDK once the app may run, then opens this app's game.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZSSdkAgent.afterPermission();

        ZSGameInfo gameInfo = new ZSGameInfo();
        gameInfo.setName(getString(R.string.app_name));
        gameInfo.setIcon("drawable://" + R.mipmap.ic_launcher);
        gameInfo.setOrientation(0);
        gameInfo.setH5Url(getString(R.string.game_url));

        Intent intent = new Intent(this, ZSWebActivity.class);
        intent.putExtra("game_info", gameInfo);
        startActivity(intent);
        finish();
    }
}
