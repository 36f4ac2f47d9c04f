/*
 * Listens for the download broadcast while the service is alive. Each broadcast shows an update
 * prompt over the top activity, and confirming it starts a download of the new APK into the
 * download directory on a worker thread. Progress and the final outcome are posted back to the
 * main thread through handler, which updates the progress dialog and then launches the installer
 * or deletes the partial file. The cancelled flag is shared: the cancel button sets it on the UI
 * thread, and the worker checks it before each read.
 */
package com.rm.bus100.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.FileUtil;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.DownloadProgressDialog;
import com.rm.bus100.view.UpdatePromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 闪屏页启动的后台服务：收到下载新版本的广播（更多页点"最新V"）时提示更新，确认后下载安装包，交给系统安装
 */
public class BackService extends Service {
	public static final String ACTION_DOWNLOAD = "com.rm.bus100.download.app";

	private Handler handler = new Handler(Looper.getMainLooper());
	private UpdatePromptDialog promptDialog;
	private DownloadProgressDialog progressDialog;
	/**
	 * volatile so the worker thread sees a cancel click without further locking; download resets
	 * it before each new download.
	 */
	private volatile boolean cancelled;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUpdatePrompt();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
		// From API 33 a receiver registered at runtime must say whether it is exported;
		// NOT_EXPORTED limits delivery to the system and this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(downloadReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the service.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 在最上面的界面弹出更新提示：版本说明和版本号 */
	private void showUpdatePrompt() {
		final Activity activity = ActivityStack.getInstance().getTopActivity();
		// With no activity to host the dialog, the broadcast is dropped without a prompt.
		if (activity == null) {
			return;
		}
		promptDialog = UpdatePromptDialog.create(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
				download(activity);
			}
		}, AppPreferences.getInstance().getVersionDesc(), AppPreferences.getInstance().getUversion());
		promptDialog.show();
	}

	/** 下载安装包到下载目录并显示进度，取消则停止下载 */
	private void download(Activity activity) {
		cancelled = false;
		progressDialog = DownloadProgressDialog.create(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled = true;
				progressDialog.dismiss();
			}
		});
		progressDialog.show();
		final String url = AppPreferences.getInstance().getVersionUrl();
		// The file takes the URL's last path segment as its name, e.g. a URL ending in
		// /download/bus100.apk saves bus100.apk; ApkProvider later looks up the same name in the
		// same directory.
		final File apk = new File(FileUtil.getDownloadDir(this), Uri.parse(url).getLastPathSegment());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					final int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buffer = new byte[8192];
						int read, count = 0;
						while (!cancelled && (read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							count += read;
							// Percent of Content-Length, computed in long so count * 100 cannot
							// overflow int; e.g. 4096 of 8192 bytes gives 50. An unknown length
							// (-1) keeps the bar at 0.
							final int progress = total > 0 ? (int) (count * 100L / total) : 0;
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.setProgress(progress);
								}
							});
						}
					}
					// A loop stopped by cancel still ends without an exception, so success must
					// also check the flag; any exception leaves done false.
					done = !cancelled;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean finished = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onDownloaded(apk, finished);
					}
				});
			}
		}).start();
	}

	/** 下载完成：交给系统安装；失败或取消则删掉不完整的文件 */
	private void onDownloaded(File apk, boolean finished) {
		progressDialog.dismiss();
		if (!finished) {
			// The partial file is removed after both a failure and a cancel, but the failure toast
			// appears only when the user did not cancel.
			apk.delete();
			if (!cancelled) {
				ToastUtils.showToast(this, "下载失败，请重试");
			}
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Build.VERSION.SDK_INT >= 24 ? ApkProvider.getUri(apk) : Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
