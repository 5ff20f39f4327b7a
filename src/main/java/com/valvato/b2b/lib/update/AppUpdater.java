/*
 * Downloads a new APK while a non-cancelable progress dialog is shown, then opens the system
 * installer. show sets up the shared static views and context, then calls startDownload. The
 * reload button calls startDownload again after a failure. Progress and completion callbacks
 * update the same static fields, so one update runs at a time and show must run before
 * startDownload. Cancelling stops the download by URL and can also end the process.
 */
package com.valvato.b2b.lib.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.lib.util.HttpUtil;
import com.valvato.b2b.sys.consts.AppStorage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 版本更新
 *
 */
public class AppUpdater {
    /**
     * Static state shared by the dialog and the download listeners; each call to show replaces it.
     */
    private static Context context;
    private static String percentFormat;
    private static TextView titleView;
    private static TextView percentView;
    private static Button cancelButton, reloadButton;
    private static Dialog dialog;
    private static ProgressBar progressBar;
    /**
     * Byte counters for the percentage; they are reset to 0 only after a successful download.
     */
    private static long downloadedBytes;
    private static long totalBytes;

    public static void show(Context context, final String url, final boolean killAppOnCancel) {
        AppUpdater.context = context;
        String sdVerifStatus = Environment.getExternalStorageState();
        // Without mounted external storage only a toast is shown: no dialog is built and no
        // download starts.
        if (!sdVerifStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(AppUpdater.context, R.string.nosd, Toast.LENGTH_LONG)
                    .show();
        } else {
            percentFormat = context.getString(R.string.downloadpercent);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    AppUpdater.context);
            dialogBuilder.setCancelable(false);
            View view = LayoutInflater.from(AppUpdater.context).inflate(
                    R.layout.dialog_download, null);
            dialogBuilder.setView(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pro_download);
            titleView = (TextView) view.findViewById(R.id.tv_downlowndtitle);
            percentView = (TextView) view.findViewById(R.id.tv_download);
            cancelButton = (Button) view.findViewById(R.id.btn_download_cancel);
            reloadButton = (Button) view.findViewById(R.id.btn_download_reload);
            // Cancel dismisses the dialog, marks the URL as canceled so later callbacks stop
            // updating, and kills the app when the caller asked for that.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    dismissDialog();
                    HttpUtil.cancel(url);
                    if (killAppOnCancel) {
                        //需要杀死应用
                        killApp();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    startDownload(url);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // The builder's show creates and displays the dialog; cancelability is set again on
            // the dialog itself.
            dialog = dialogBuilder.show();
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            startDownload(url);
        }
    }

    /**
     * Resets the dialog to its downloading state, hiding the reload button and the title, so a
     * retry starts from the same view as the first attempt.
     */
    private static void startDownload(final String url) {
        reloadButton.setVisibility(View.GONE);
        titleView.setText(R.string.downloadpath);
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        titleView.setVisibility(View.GONE);
        // The APK is always written to the same name, the package name plus ".apk" in the cache
        // dir, so a retry overwrites the earlier file.
        final File downloadFile = new File(AppStorage.cacheDir, context.getPackageName() + ".apk");
        HttpUtil.download(url, downloadFile, true, new HttpUtil.DownloadListener() {

            @Override
            public void onProgress(long currentLength, long contentLength, long readLength) {
                // A canceled URL only closes the dialog; progress is not updated.
                if (HttpUtil.isCanceled(url)) {
                    dismissDialog();
                } else {
                    // The total is taken from the first callback's content length and kept for the
                    // rest of the download.
                    if (totalBytes == 0) {
                        totalBytes = contentLength;
                    }
                    downloadedBytes += readLength;
                    // Long division before rounding: 512 of 2048 bytes gives 51200 / 2048 = 25
                    // percent; values over 100 are clamped.
                    int percent = Math.round(downloadedBytes * 100 / totalBytes);
                    if (percent > 100) {
                        percent = 100;
                    }
                    progressBar.setProgress(percent);
                    percentView.setText(percentFormat + percent + "%");
                }
            }

            @Override
            public void onFinished(boolean success) {
                if (!HttpUtil.isCanceled(url)) {
                    if (success) {
                        dismissDialog();
                        downloadedBytes = 0;
                        totalBytes = 0;
                        Toast.makeText(context, R.string.downsuccess, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // NEW_TASK is set because the context stored here need not be an Activity
                        // when starting the installer.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(downloadFile),
                                "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        // On failure the dialog stays open, with a red error title and the reload
                        // button shown for a retry.
                        reloadButton.setVisibility(View.VISIBLE);
                        titleView.setText(R.string.downfailure);
                        titleView.setTextColor(Color.RED);
                        titleView.setVisibility(View.VISIBLE);
                        Toast.makeText(context, R.string.downfailure, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }


    /**
     * Notifies the analytics agent before killing the process so it can save its data, then exits
     * the VM.
     */
    private static void killApp() {
        MobclickAgent.onKillProcess(context);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Dismisses only a showing dialog and swallows any throwable, so the cancel and completion
     * paths never crash while closing it.
     */
    private static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
