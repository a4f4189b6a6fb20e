/*
 * Shows a splash screen with a stored image and title, a filling progress ring and a skip button,
 * then opens either HelpGuidActivity or the home component. onCreate starts a version check, and
 * initData loads stored splash images through SplashBlf and starts a display runnable that reposts
 * itself every 3000 ms. With no network, initData starts the countdown at once. Otherwise
 * SplashBlf.downloadImages gets the handler, and the countdown starts when message 123 or 456
 * arrives. Scheduling happens only while timer is non-null: initWidget creates the timers, and
 * stopTimer nulls them after the first navigation. Tapping the image opens its link, and the
 * download button saves the image to external storage.
 */
package com.eldero.android.product.application.control.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.config.Constant;
import com.eldero.android.platform.utils.BitmapUtil;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.NetStateUtil;
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.platform.widget.MyToast;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;
import com.eldero.android.product.base.splash.SplashBlf;
import com.eldero.android.product.base.splash.SplashEntity;
import com.eldero.android.product.base.versionUpdate.CheckVersion;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.view.roundprogress.RoundTasksCompletedView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动界面
 */
@ContentView(R.layout.product_splash)
public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.splash_bgimg)
	private ImageView splash_bg;
	@ViewInject(R.id.splash_downimg)
	private ImageView splash_down;
	@ViewInject(R.id.splash_title_txt)
	private TextView splash_title;

	@ViewInject(R.id.splash_jump_txt)
	private TextView splash_jump;

	/**
	 * Cleared in onPause and set again in onResume. A timed jump that comes while the screen is
	 * away is not made then: jumpDue keeps it for onResume.
	 */
	private boolean isShow = true;
	/**
	 * Set by the timed task when it fires while the activity is paused, so that onResume can rerun
	 * the task.
	 */
	private boolean jumpDue = false;
	private Timer timer;
	private Timer progressTimer;

	private TimerTask task;
	private TimerTask progressTask;
	private Handler handler;
	private Runnable runable;
	/**
	 * Supplies the title text and link; only the entry at index 0 is ever read.
	 */
	private List<SplashEntity> splashList = null;

	private List<String> LocalPics = null;
	@ViewInject(R.id.splash_bottomimg)
	private ImageView splash_bottom;
	private SharedPreferences sharedPreferences;

	/**
	 * Copied from the "select" preference; true sends the next navigation to HelpGuidActivity with
	 * the home target passed as an extra.
	 */
	private boolean selector;
	private SplashBlf splashService;
	@ViewInject(R.id.roundProgressBar)
	private RoundTasksCompletedView roundProgressBar;

	/**
	 * True only when SplashBlf returned at least one stored image path; the runnables and the save
	 * button then use index 0 of LocalPics.
	 */
	private boolean isFromLocal = false;
	/**
	 * Grows by 3 every 100 ms. Thirty ticks fall before the 3000 ms task, so the ring reaches
	 * about 10 + 30 × 3 = 100 when the jump fires.
	 */
	private int progress = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes "splash" and no dialog, unlike the settings fragment, which passes its progress
		// dialog.
		checkVersion();
	}

	@Override
	public void initData() {
		super.initData();
		initView();
		splashService = new SplashBlf(this);
		LocalPics = splashService.getsplashImages();
		// With no stored images, splashList stays null and the views keep what the layout gives
		// them.
		if (LocalPics != null && LocalPics.size() > 0) {
			splashList = splashService.queryList();
			isFromLocal = true;
		} else {
			isFromLocal = false;
		}
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message 123 rereads the stored images and splash list so the screen shows what
				// is stored after downloadImages, then posts another display runnable and starts
				// the countdown; 456 only starts the countdown.
				if(msg.what==123){
					LocalPics = splashService.getsplashImages();
					if (LocalPics != null && LocalPics.size() > 0) {
						splashList = splashService.queryList();
						isFromLocal = true;
					} else {
						isFromLocal = false;
					}
					runable = new Runnable() {
						public void run() {
							if (isFromLocal) {
								splash_bg.setImageURI(Uri.parse(LocalPics.get(0)));
								splash_title.setText(splashList.get(0).getText());
							}
							handler.postDelayed(runable, 3000);
						}
					};
					handler.post(runable);
					// Skipped once stopTimer has nulled the timer, that is, after navigation has
					// already happened.
					if (timer != null) {
						progressTimer.schedule(progressTask, 1,100);
						timer.schedule(task, 3000);
					}
				} else if(msg.what==456){
					if (timer != null) {
						progressTimer.schedule(progressTask, 1, 100);
						timer.schedule(task, 3000);
					}
				}
				super.handleMessage(msg);
			}
		};
		runable = new Runnable() {
			public void run() {
				// Shows the first stored image and its title, then reposts itself every 3000 ms
				// until onDestroy removes the callback.
				if (isFromLocal && splashList!= null &&splashList.size()>0) {
					splash_bg.setImageURI(Uri.parse(LocalPics.get(0)));
					Log.i("fpp123","LocalPics.get(0)=="+LocalPics.get(0));
					splash_title.setText(splashList.get(0).getText());
				}
				handler.postDelayed(runable, 3000);
			}
		};
		handler.post(runable);
		// Without network no download is attempted: a toast warns and the countdown starts here,
		// instead of waiting for a handler message.
		if (!NetStateUtil.NetworkIsAvailable(Constant.context)) {
			MyToast.getInstance().showToast(getString(R.string.bad_net), SplashActivity.this);
			if (timer != null) {
				progressTimer.schedule(progressTask, 1,100);
				timer.schedule(task, 3000);
			}
		} else {
			splashService.downloadImages(handler);
		}
	}

	public void initView() {
		// A missing "select" key reads as true, so the first launch goes to the guide.
		sharedPreferences = getSharedPreferences("HelpGuid", Context.MODE_PRIVATE);
		selector = sharedPreferences.getBoolean("select", true);
		// An alpha of 60 out of 255 leaves the skip button's background mostly transparent.
		splash_jump.getBackground().setAlpha(60);

	}

	/**
	 * 检测版本更新
	 */
	private void checkVersion(){
		CheckVersion checkVersion = CheckVersion.getInstance();
		//检测版本更新
		checkVersion.requestNewVersion("splash",this,null);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		timer = new Timer();
		progressTimer = new Timer();
		task = new TimerTask() {
			public void run() {
				// Runs on the Timer thread after 3000 ms. Whichever navigation runs first, this or
				// the skip button, cancels both timers through stopTimer; the lock and the null
				// timer keep the other from navigating again.
				synchronized (SplashActivity.this) {
					if (isShow && timer != null) {
						Intent intent = new Intent();
						if(selector){
							// Written with commit before leaving, so later launches read false and
							// go straight to the home component.
							sharedPreferences.edit().putBoolean("select", false).commit();
							intent.putExtra("targetActivity", BaseConfig.HOME_PACKAGE_URL);
							intent.setClass(SplashActivity.this, HelpGuidActivity.class);
						}else{
							// Opens the home screen by class name inside this app's own package.
							intent.setComponent(new ComponentName(getPackageName(), BaseConfig.HOME_PACKAGE_URL));
						}
						startActivity(intent);
						stopTimer();
						finish();
					} else if (!isShow) {
						jumpDue = true;
					}
				}
			}
		};
		// Runs every 100 ms on progressTimer's own thread, starting 1 ms after scheduling.
		progressTask = new TimerTask() {

			@Override
			public void run() {
				progress = progress + 3;
				roundProgressBar.setProgress(progress);
			}
		};
	}

	@Event(R.id.splash_jump_txt)
	private synchronized void splash_jumpClick(View v) {
		if (timer == null) {
			return;
		}
		Intent intent = new Intent();
		if(selector){
			sharedPreferences.edit().putBoolean("select", false).commit();
			intent.putExtra("targetActivity", BaseConfig.HOME_PACKAGE_URL);
			intent.setClass(SplashActivity.this, HelpGuidActivity.class);

		}else{
			intent.setComponent(new ComponentName(getPackageName(), BaseConfig.HOME_PACKAGE_URL));
		}
		startActivity(intent);
		stopTimer();
		finish();
	}

	@Event(R.id.splash_bgimg)
	private void splash_bgimgClick(View v) {
		if (ScreenOperationUtil.isFastDoubleClick()) {
			return;
		}
		// Without splash entries the tap does nothing; otherwise the first entry's link opens in
		// TitleWebview with an empty title and "isgoback" set to "3".
		if (splashList != null && splashList.size() > 0) {
			String titleUrl = splashList.get(0).getLink();
			Intent intent = new Intent();
			intent.setClass(this, TitleWebview.class);
			intent.putExtra("webviewurl", titleUrl);
			intent.putExtra("cordovawebviewtitle", "");
			intent.putExtra("isgoback", "3");
			startActivity(intent);
			finish();
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Event(R.id.splash_downimg)
	private void splash_downimgClick(View v) {
		// Names the saved copy by the current time, down to the second.
		SimpleDateFormat formatUrl = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss");
		boolean isDownload;
		// A stored image is copied as a file; otherwise the bundled splash_bg drawable is decoded
		// and written as a bitmap. Both go to Pictures/jmportal under external storage.
		if (isFromLocal) {
			File file = new File(LocalPics.get(0));

			 isDownload = FileUtil.copyFile(file,
					Environment.getExternalStorageDirectory().getPath()
							+ "/Pictures/jmportal/",
					formatUrl.format(new Date()));
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg);
			 isDownload = BitmapUtil.saveBitmapToSDCard(bitmap,
					Environment.getExternalStorageDirectory().getPath()
							+ "/Pictures/jmportal/",
							formatUrl.format(new Date()));
		}

		 if(isDownload){
			 Toast.makeText(this, "图片已保存", Toast.LENGTH_SHORT).show();
			 try {
				 // On KitKat and later a scan of the save folder is broadcast, and older versions
				 // get a media-mounted broadcast for the whole storage root. A failure here is
				 // only printed; the success toast has already shown.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					 File file = new File(Environment.getExternalStorageDirectory().getPath()
							 + "/Pictures/jmportal/");
					 Uri contentUri = Uri.fromFile(file);
					 mediaScanIntent.setData(contentUri);
					 sendBroadcast(mediaScanIntent);
				 } else {
					 sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }else {
			 Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		 }
	}

	/**
	 * Cancels and nulls both timers and both tasks; a second call does nothing, because each field
	 * is checked for null. The nulled timer is what the task and the skip click test to see that
	 * navigation is done.
	 */
	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;

		}
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}

		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		isShow = true;
		if (jumpDue) {
			// Runs the pending jump directly on the main thread; isShow is now true, so it
			// navigates if the timer still exists.
			task.run();
		}
	}

	@Override
	protected synchronized void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Without these, the timers and the self-reposting runnable keep running after the activity
		// is destroyed.
		stopTimer();
		handler.removeCallbacks(runable);
		super.onDestroy();
	}
}
