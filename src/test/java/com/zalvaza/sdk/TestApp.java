package com.zalvaza.sdk;

import android.content.Context;

/**
 * The app as the tests start it: statics left by an earlier test are reset and both SDK clients
 * point at the stand-in server before ZSApplication starts the SDK.
 */
public class TestApp extends ZSApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Must run before super, so that ZSApplication's start sees the first-test statics and the
        // server URL.
        TestSupport.reset();
        super.attachBaseContext(base);
    }
}
