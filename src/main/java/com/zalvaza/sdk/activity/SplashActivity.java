package com.zalvaza.sdk.activity;

import android.app.Activity;

public class SplashActivity extends Activity {}
