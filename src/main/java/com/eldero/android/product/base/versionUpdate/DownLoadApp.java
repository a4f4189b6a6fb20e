/*
 * Downloads an update package to a fixed file under Constant.APP_UPDATEPATH, shows its progress in
 * a custom notification, and opens the system installer only if the package is signed like the
 * running app. onPreExecute posts the notification on the UI thread. doInBackground then streams
 * the file while a Timer thread samples the byte count every two seconds through publishProgress.
 * On a finished result, onPostExecute clears the notification and checks the file. curSize and
 * fileSize are volatile because the download thread writes them while the timer thread reads them.
 */
package com.eldero.android.product.base.versionUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.eldero.android.R;
import com.eldero.android.platform.config.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadApp extends AsyncTask<Void, Integer, String> {
	private Context context;
	private String downloadUrl;
	private volatile int fileSize;
	private Notification notification;
	private NotificationManager notificationManager;
	private Timer timer;
	// 当前进度
	private volatile int curSize;
	private NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * The name is fixed, so every download overwrites the previous file.
	 */
	private String apkName = "weidoor_product.apk";
	private String fileUri;
	/**
	 * This single id is used to post, refresh and cancel the notification.
	 */
	private final int NOTIFICATION_ID = 1;

	public DownLoadApp(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	@Override
	protected void onPreExecute() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Stored so that onPostExecute launches the installer on the same path the notification
		// points at.
		fileUri = "file://" + Constant.APP_UPDATEPATH + apkName;
		intent.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification = new Notification(R.drawable.version_download, context.getResources().getString(R.string.check_version_download_now), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// fileSize is still 0 here because doInBackground sets it later, so the progress bar is
		// created with a zero maximum.
		RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.version_download_notify);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 设置进度条
		remote.setProgressBar(R.id.notify_pb, fileSize, 0, false);
		remote.setImageViewResource(R.id.notify_image, R.drawable.icon);
		// 设置显示到通知栏
		remote.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded) + "：0%");
		notification.contentView = remote;
		// 为notification设置intent
		notification.contentView.setOnClickPendingIntent(R.id.update_layout, pendingIntent);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(NOTIFICATION_ID, notification);
		// Set before any progress arrives, because onProgressUpdate formats its percentage with
		// this same instance.
		numberFormat.setMaximumFractionDigits(2);
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			URL url = new URL(downloadUrl);
			URLConnection con = url.openConnection();
			// This connection only supplies the content length, and getContentLength returns -1
			// when the server sends none. The bytes themselves come from the separate HttpGet
			// request below.
			con.setConnectTimeout(4 * 1000);
			fileSize = con.getContentLength();
			timer = new Timer();
			File newVerfile = new File(Constant.APP_UPDATEPATH, apkName);
			// The first tick comes after 2 s, then one every 2 s. When the length is unknown (-1),
			// curSize (0 or more) never passes the check, so no progress is published.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (curSize <= fileSize) {
						publishProgress(curSize);
					}
				}
			}, 2000, 2000);
			HttpGet get = new HttpGet(downloadUrl);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			// Any other status returns null, so onPostExecute neither installs nor clears the
			// notification.
			if (response.getStatusLine().getStatusCode() == 200) {
				try (InputStream in = response.getEntity().getContent();
						FileOutputStream out = new FileOutputStream(newVerfile)) {
					byte[] buff = new byte[8912];
					int rn = 0;
					while ((rn = in.read(buff)) != -1) {
						out.write(buff, 0, rn);
						curSize += rn;
					}
					// Setting curSize to the full size makes any tick that still arrives show
					// 100%.
					curSize = fileSize;
					timer.cancel();
					out.close();
					in.close();
					return "downover";
				}
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also stops the progress timer when the server refuses the file or the copy fails.
			if (timer != null) {
				timer.cancel();
			}
		}
		return "downover";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (getStatus() == Status.FINISHED) {
			return; // a tick posted as the timer was cancelled: the notification is already gone
		}
		notification.contentView.setProgressBar(R.id.notify_pb, fileSize, values[0], false);
		// For example, 1,234,567 of 4,000,000 bytes gives 30.864175, which is formatted as
		// "30.86".
		String result = numberFormat.format((double) values[0] / fileSize * 100.0);
		notification.contentView.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded) + "：" + result + "%");
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onPostExecute(String result) {
		if ("downover".equals(result)) {
			notificationManager.cancel(NOTIFICATION_ID);
			File apkFile = new File(Constant.APP_UPDATEPATH, apkName);
			// When the check fails, the file is deleted and no installer opens, including when a
			// partial download does not parse as a package.
			if (!isSignedAsInstalledApp(apkFile)) {
				apkFile.delete();
				return;
			}
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
			context.startActivity(i);

		}
	}

	/**
	 * Returns true only when the archive parses, names this app's package, and carries a non-empty
	 * signature set equal to the installed one. Any exception yields false.
	 */
	private boolean isSignedAsInstalledApp(File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores the order of the two signature arrays.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
