/*
 * For a package already installed it opens the app and reports onExist without downloading.
 * Otherwise it enqueues the APK with DownloadManager and sets up two reporters on the main looper.
 * One is a poll that reports pending, running or paused and reschedules itself. The other is a
 * receiver for the completion broadcast that stops the poll, unregisters itself and reports the
 * end. onStart fires once both are in place.
 */
package com.zalvaza.lib.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens an installed app, or downloads its APK with Android's DownloadManager and reports the
 * download's progress and end.
 */
public class ZSDownloadApk {

    public interface ZSDownloadApkListener {
        void onStart();

        void onSuccess();

        void onFailed(String reason);

        void onPaused();

        void onPending();

        void onRunning();

        void onExist();
    }

    private static final long STATUS_INTERVAL = 1000;

    /**
     * The poll is posted and removed through this one handler; removeCallbacks on another handler
     * would not stop it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param showNotification whether the system shows the download in its notifications
     */
    public void downloadApk(Context context, String name, String url, String packageName, boolean showNotification,
                            final ZSDownloadApkListener listener) {
        // The application context carries the receiver below, so it stays registered after the
        // calling activity finishes.
        final Context app = context.getApplicationContext();
        if (isInstalled(app, packageName)) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage is null for a package without a launchable activity;
            // onExist is still reported though nothing opens.
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(launch);
            }
            listener.onExist();
            return;
        }

        final DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(showNotification ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        // The saved file is name + ".apk", e.g. the name Puzzle gives Puzzle.apk in the Downloads
        // folder of this app's external files dir.
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        final long downloadId = manager.enqueue(request);

        final Runnable reportStatus = new Runnable() {
            @Override
            public void run() {
                // Index 0 is the status; SUCCESSFUL, FAILED and the -1 of a download the manager
                // no longer knows all take the default branch and stop polling.
                switch (queryStatus(manager, downloadId)[0]) {
                    case DownloadManager.STATUS_PENDING:
                        listener.onPending();
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        listener.onRunning();
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        listener.onPaused();
                        break;
                    default:
                        // ended: the completion broadcast reports it
                        return;
                }
                mHandler.postDelayed(this, STATUS_INTERVAL);
            }
        };

        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each completed download of this app sends the same broadcast, and each
                // downloadApk call registers its own receiver, so the id check keeps a receiver to
                // its own download.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering first makes the receiver fire once; removing the poll stops status
                // callbacks before the final one.
                app.unregisterReceiver(this);
                mHandler.removeCallbacks(reportStatus);
                int[] status = queryStatus(manager, downloadId);
                if (status[0] == DownloadManager.STATUS_SUCCESSFUL) {
                    listener.onSuccess();
                } else {
                    // Any status but SUCCESSFUL counts as failure, e.g. a download removed
                    // meanwhile reports "reason=-1".
                    listener.onFailed("download failed, reason=" + status[1]);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        listener.onStart();
        // The first poll comes one interval after enqueue and is posted after onStart returns, so
        // onStart precedes any status callback.
        mHandler.postDelayed(reportStatus, STATUS_INTERVAL);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The download's status and reason, or {-1, -1} when DownloadManager no longer knows it.
     */
    private static int[] queryStatus(DownloadManager manager, long downloadId) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return new int[]{-1, -1};
            }
            return new int[]{cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))};
        } finally {
            // The cursor is closed in finally, also on the early return for an unknown id.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
