/*
 * Starts the GDTAction conversion SDK only when the configured report channel is 3 and both secret
 * fields are present. It then logs START_APP at once. The register and login events are no-ops
 * until that init has completed.
 */
package com.zalvaza.sdk.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.model.ZSParam;

public class GDTActionSdk {

    private static boolean mInit;

    public static void init(Application application) {
        if (ZSParam.report_channel != 3) {
            Logger.d("非广点通渠道");
            return;
        }
        String secret_key_id = ZSParam.gdt_action_secret_id;
        if (TextUtils.isEmpty(secret_key_id)) {
            Logger.e("GDTAction secret key is empty");
            return;
        }
        String secret_key = ZSParam.gdt_action_secret_key;
        if (TextUtils.isEmpty(secret_key)) {
            Logger.e("GDTAction secret key is empty");
            return;
        }
        String app_channel = ZSManager.getInstance().getZsAppChannel();
        // Strips every run of non-alphanumeric characters, e.g. "zs_app-01" becomes "zsapp01",
        // before the channel is used as the SDK id.
        String id = app_channel.replaceAll("[^0-9a-zA-Z]+", "");
        GDTAction.init(application, secret_key_id, secret_key, id);
        GDTAction.logAction("START_APP");
        // Set last, so a failed check at any earlier step keeps registerEvent and loginEvent
        // inert.
        mInit = true;
    }

    public static void registerEvent() {
        if (!mInit) return;
        Logger.d("GDTActionSdk registerEvent");
        ActionUtils.onRegister("self", true);
    }

    public static void loginEvent() {
        if (!mInit) return;
        Logger.d("GDTActionSdk loginEvent");
        ActionUtils.onLogin("self", true);
    }

}
