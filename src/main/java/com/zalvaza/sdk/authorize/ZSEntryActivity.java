/*
 * Receives the callback intent WeChat sends after a request and dispatches it through a fresh
 * IWXAPI built with WeiXin.appId to onReq or onResp. Only authorization responses are forwarded,
 * with error code, auth code and state, to ZSManager's onAuthorize. Every path finishes the
 * activity, so it does not stay on screen.
 */
package com.zalvaza.sdk.authorize;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.manager.ZSManager;

public class ZSEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.d("ZSEntryActivity onCreate");
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeiXin.appId, false);
        // When the intent is not a WeChat callback no handler runs, so the activity closes here
        // instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.d("ZSEntryActivity onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int code = resp.errCode;
        Logger.d("ZSEntryActivity onResp errCode= " + code);

        // Share results also reach here but are only logged before closing.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp res = (SendAuth.Resp) resp;
            ZSManager.getInstance().getEval().onAuthorize(code, res.code, res.state);
        }
        finish();
    }
}
