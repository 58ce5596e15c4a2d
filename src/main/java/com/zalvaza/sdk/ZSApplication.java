package com.zalvaza.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Starts the SDK in the order ZSManager asks for: attachBaseContext, then initSdk.
 */
public class ZSApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, so the base context is attached before the SDK receives it.
        ZSSdkAgent.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate, so initSdk always follows attachBaseContext.
        ZSSdkAgent.initSdk(this);
    }
}
