/*
 * Shows a game's H5 page in a Tencent X5 WebView behind a loading screen. onCreate registers a JS
 * callback with ZSSdkAgent, reads the bridge script once into the static jsBridgeStr, reads the
 * ZSGameInfo extra, sets up the views and the WebView, and then loads the game URL. The bridge
 * script is injected at each page start, and ZSSdkProxy is exposed to page scripts. Page loading
 * fills the progress text to 50%; mProgressRunnable then counts on to 100% and swaps the loading
 * frame for the web frame. Native code reaches the page through callback and runJS.
 */
package com.zalvaza.sdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalvaza.gameportal.model.ZSGameInfo;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.ZSSdkAgent;
import com.zalvaza.sdk.ZSSdkProxy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ZSWeb展示Activity
 */
public class ZSWebActivity extends Activity {

	private WebView mWebView;
	private Handler mHandler = new Handler();
	private TextView mNameText;
	private TextView mProgressText;
	private CircleImageView mIconImage;
	private FrameLayout mLoadFrame, mWebFrame;
	private ZSGameInfo gameInfo;

	/**
	 * Set once the WebView reports 100% progress; it starts the timed second half of the progress
	 * display.
	 */
	private boolean isJSComplete = false;
	/**
	 * Set by loadWebComplete; once true, both progress paths stop updating the text.
	 */
	private boolean isGameComplete = false;
	/**
	 * Shown percentage during the timed phase, running from 50 to 100.
	 */
	private int mProgressNum = 0;

	/**
	 * Non-null only between onPause and the next onResume, while audio focus is held.
	 */
	private AudioManager mAudioManager;
	private AudioManager.OnAudioFocusChangeListener mAudioListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listen 接收游戏 -> H5事件
		ZSSdkAgent.onJSEvent(callback);

		// jsBridgeStr is static, so the asset is read once per process; if reading fails it stays
		// null and the next onCreate tries again.
		if(TextUtils.isEmpty(jsBridgeStr)){
			try {
				InputStream is = getAssets().open("scripts/zs-web.js");
				byte[] buffer = new byte[1024];
				int len;
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				while ((len = is.read(buffer)) > 0) {
					bao.write(buffer, 0, len);
				}

				jsBridgeStr = bao.toString();
				is.close();
				bao.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 继承ZSSdkAgent生命周期
		ZSSdkAgent.onCreate(this);

		setContentView(R.layout.zs_activity_web);

		// getOrientation, getName, getIcon and getH5Url are all called on this extra below, so the
		// activity expects to be started with "game_info" set, as SplashActivity and openWeb do.
		gameInfo = (ZSGameInfo) getIntent().getSerializableExtra("game_info");

		// 横竖屏
		if (gameInfo.getOrientation() == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// initComponent must run before initWebView and showLoadingInfo, because both use the view
		// fields that it assigns.
		initComponent();

		initWebView();

		showLoadingInfo();

		mWebView.loadUrl(gameInfo.getH5Url());
	}

	@Override
	protected void onResume() {
		ZSSdkAgent.onResume();
		//从后台唤醒，恢复音乐
		if (null != mAudioManager) {
			mAudioManager.abandonAudioFocus(mAudioListener);
			mAudioManager = null;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		//失去焦点，停止音乐
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
			}
		};

		// Requests transient music focus with an empty listener while the activity is paused.
		mAudioManager.requestAudioFocus(mAudioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		ZSSdkAgent.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 解除ZSSDKAgent JS事件监听
		ZSSdkAgent.offJSEvent(callback);
		// Stops a pending progress tick, so it cannot touch views after destruction.
		mHandler.removeCallbacks(mProgressRunnable);
		super.onDestroy();
	}

	/** 刷新 **/
	public void onRefresh(View v) {
		// 刷新
		openWeb(gameInfo);
	}

	/** 关闭 **/
	public void onClose(View v) {
		// 底部动画退出
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mWebView, "translationY", new float[] { 0.0F, ZSUtils.getScreenDensityHeight(ZSWebActivity.this) });
		objectAnimator.setDuration(100);
		objectAnimator.setInterpolator(new LinearInterpolator());
		objectAnimator.start();
		objectAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mWebView.removeAllViews();
				mWebView.destroy();
				finish();
			}
		});
	}

	private void initComponent() {
		mNameText = findViewById(R.id.text_name);
		mProgressText = findViewById(R.id.loading_progress);
		mIconImage = findViewById(R.id.image_icon);
		mWebView = findViewById(R.id.web_view);
		mLoadFrame = findViewById(R.id.frame_loading);
		mWebFrame = findViewById(R.id.frame_web);
	}

	private void initWebView() {

		// 设置WebViewClient
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// 页面加载，注入jsBridge
				mWebView.loadUrl("javascript:" + jsBridgeStr);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The first half of the bar follows real load progress scaled to 0–50%, e.g. 60
				// becomes 60*5/10 = 30%.
				if (!isJSComplete && !isGameComplete) {
					if (newProgress == 100) { // 加载成功
						isJSComplete = true;
						mProgressNum = 50;
						// Hands off to mProgressRunnable, which continues from 50%.
						mHandler.postDelayed(mProgressRunnable, 100);
					}
					mProgressText.setText(String.format(getResources().getString(R.string.percent), (newProgress * 5) / 10));
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
				Logger.d("onJsAlert url=" + url + ",message=" + message + ",jsResult" + jsResult);
				// Returning true marks each dialog as handled, so none is shown: alerts are
				// confirmed at once, while prompts and confirms are cancelled.
				jsResult.confirm();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
				Logger.d("onJsPrompt url=" + url + ",message=" + message + ",jsResult" + jsPromptResult);
				jsPromptResult.cancel();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
				Logger.d("onJsConfirm url=" + url + ",message=" + message + ",jsResult" + jsResult);
				jsResult.cancel();
				return true;
			}
		});

		// web js调用sdk插件
		mWebView.addJavascriptInterface(new ZSSdkProxy(), "ZSSdkProxy");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);// 设置适应Html5 localStorage一句话
		webSettings.setAppCacheEnabled(true);// 设置适应AppCache
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setAppCachePath(getFilesDir().getAbsolutePath() + "/zs_app_cache");
		webSettings.setDatabasePath(getFilesDir().getAbsolutePath() + "/zs_databases");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		} else {
			try {
				// Below Jelly Bean the setter is looked up by reflection; a failure is only
				// logged.
				Method setAllowUniversalAccessFromFileURLs = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				setAllowUniversalAccessFromFileURLs.invoke(webSettings, false);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// createInstance must come before getInstance, or no manager exists to sync.
		CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Ends the loading phase by hiding the loading frame and showing the web frame;
	 * mProgressRunnable calls it when the count reaches 100.
	 */
	public void loadWebComplete() {
		isGameComplete = true;
		mLoadFrame.setVisibility(View.INVISIBLE);
		mWebFrame.setVisibility(View.VISIBLE);
	}

	// 加载显示信息
	private void showLoadingInfo() {
		mNameText.setText(gameInfo.getName());
		mProgressText.setText("0%");
		ImageLoader.getInstance().displayImage(gameInfo.getIcon(), mIconImage, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The icon view is shown only after the image has loaded.
				mIconImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private Runnable mProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs only in the timed phase. Trace: 50 through 97 advance every 100 ms; after 98
			// the next tick waits 3500 ms, 99 waits 3500 ms again, and 100 calls loadWebComplete,
			// about 12 s in all.
			if (!isJSComplete || isGameComplete) return;
			mProgressText.setText(String.format(getResources().getString(R.string.percent), mProgressNum));
			if (mProgressNum == 100) {
				loadWebComplete();
			} else {
				mProgressNum++;
				if (mProgressNum == 99) {
					mHandler.postDelayed(this, 3500);
				} else if (mProgressNum == 100) {
					mHandler.postDelayed(this, 3500);
				} else {
					mHandler.postDelayed(this, 100);
				}
			}
		}
	};



	/**** Native调用JS *****/
	public void runJS(final String eval) {

		// Does nothing before initComponent has assigned the WebView.
		if (mWebView == null) {
			return;
		}

		// The script is posted to the WebView's UI thread, so callers on other threads can use
		// runJS.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + eval);
			}
		});
	}

	// JSEvent接收, JavaScript注册事件回调接口
	private ZSSdkAgent.JSEvalCallback callback= new ZSSdkAgent.JSEvalCallback() {
		@Override
		public void onCallJS(String eval) {
			runJS(eval);
		}
	};

	// JSMethod 接收， Native调用
	public void openWeb(ZSGameInfo gameInfo) {
		// Starts a fresh instance with the given game, then destroys this WebView and finishes;
		// onRefresh passes the current game to reload it.
		Intent intent = new Intent(this, ZSWebActivity.class);
		intent.putExtra("game_info", gameInfo);
		startActivity(intent);
		mWebView.removeAllViews();
		mWebView.destroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never reaches the superclass, so default back handling is skipped and
			// onClose is used to leave.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bridge script text read from scripts/zs-web.js and shared by every instance.
	 */
	public static String jsBridgeStr = null;
}
