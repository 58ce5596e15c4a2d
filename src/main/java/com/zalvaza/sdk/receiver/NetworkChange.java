/*
 * Forwards each connectivity broadcast to the shared evaluator from ZSManager, passing both the
 * connected flag and the detailed network state read at receipt.
 */
package com.zalvaza.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvaza.lib.util.ZSNetworkUtils;
import com.zalvaza.sdk.manager.ZSManager;

public class NetworkChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ZSManager.getInstance().getEval().onNetworkStatusChange(ZSNetworkUtils.isNetConnected(context), ZSNetworkUtils.getNetworkState(context));
    }
}
