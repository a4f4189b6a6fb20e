/*
 * Drives the "mine" side panel. It shows the signed-in user's name and avatar, lets the user log
 * out or pick a new avatar, opens the feature screens, and displays and clears the cache size.
 * onViewCreated wires the click listeners and creates userService, then builds the Handler given
 * to SettingBlf, then fills the header from userService and the "config_info" preferences. The
 * isLogin flag set by initUserInfo decides whether a tap opens a feature or a login screen, which
 * is chosen by the stored login type. A new avatar goes from showDialog through onActivityResult,
 * which shows the image and saves its path under "productheadurl"; initUserInfo later prefers that
 * path over the network image.
 */
package com.eldero.android.product.application.control.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.eldero.android.platform.utils.Complat_DensityUtils;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.ScreenOperationUtil;
import com.eldero.android.platform.utils.SharedPrefsUtil;
import com.eldero.android.platform.utils.StringUtil;
import com.eldero.android.platform.utils.XImageUtil;
import com.eldero.android.product.BaseSimpleFragment;
import com.eldero.android.product.application.control.activity.AboutUs;
import com.eldero.android.product.application.control.activity.HelpGuidActivity;
import com.eldero.android.product.application.control.activity.Opinion;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.application.model.blf.SettingBlf;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.subscribe.model.SubscribeBlf;
import com.eldero.android.product.base.user.activity.UserCommonLogin;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.activity.UserPhoneLogin;
import com.eldero.android.product.base.user.activity.UserSocialLogin;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.base.user.model.UserInfoEntity;
import com.eldero.android.product.base.versionUpdate.CheckVersion;

import java.io.File;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 移动产品侧滑 我的栏目
 */
@ContentView(R.layout.product_right_fragment)
public class ProductMineFragment extends BaseSimpleFragment implements View.OnClickListener{
	
	//退出按钮
	@ViewInject(R.id.home_right_logout) private Button logoutBtn;
	
	//我的订阅
	@ViewInject(R.id.home_right_subscribe) private RelativeLayout subscribeRl;
	//我的缓存
	@ViewInject(R.id.home_right_offlinedownload) private RelativeLayout offlinedownloadRl;
	//我的收藏
	@ViewInject(R.id.home_right_myfavor) private RelativeLayout myfavorRl;
	//消息
	@ViewInject(R.id.home_right_message) private RelativeLayout messageRl;
	//设置
	@ViewInject(R.id.home_right_seeting) private RelativeLayout home_right_seeting;
	//意见反馈
	@ViewInject(R.id.home_right_feedback) private RelativeLayout feedbackRl;
	//缓存大小
	@ViewInject(R.id.cache_size) private TextView cachesize_txt;
	//清空缓存
	@ViewInject(R.id.home_right_clear) private RelativeLayout home_right_clear;
	//使用引导
	@ViewInject(R.id.home_right_new) private RelativeLayout home_right_new;
	//检查更新
	@ViewInject(R.id.home_right_checkversion) private RelativeLayout home_right_checkversion;
	//关于我们
	@ViewInject(R.id.home_right_aboutus) private RelativeLayout home_right_aboutus;
	
	//用户信息布局
	@ViewInject(R.id.user_avatar_linear) private LinearLayout userLinear;
	@ViewInject(R.id.user_avatar_rl) private RelativeLayout userRl;
	@ViewInject(R.id.home_right_user_name) private TextView user_name;
	//默认头像
	@ViewInject(R.id.user_avatar_default) private ImageView user_avatar_default;
	@ViewInject(R.id.user_head_bg) private ImageView headImg;
	@ViewInject(R.id.home_right_user_avatar) private ImageView user_avatar;

	/**
	 * Bottom sheet for choosing an avatar source. It is kept in a field so each button listener
	 * built in showDialog can dismiss it.
	 */
	private AlertDialog dlg;
	
	private LinearLayout imageLinear;
	
	private TextView takephotoTxt;
	private TextView cancleTxt;
	private TextView albumTxt;
	/**
	 * Copied from the "login_type" preference by initUserInfo (default "4"). It selects which
	 * login activity the onClick branches start.
	 */
	private String sharepre_logintype;
	/**
	 * Local file path of the last avatar chosen on this device, or empty when none has been
	 * chosen. It is read back from SharedPrefsUtil on each initUserInfo.
	 */
	private String productheadurl;
	//相册，相机
	public static int IMAGE_CODE = 0;// 这里的IMAGE_CODE是自己任意定义的
	/**
	 * Request code for the camera capture. The login screens are started with 3, which matches
	 * neither code, so their results are ignored in onActivityResult.
	 */
	public static int CAPTURE_CODE = 1;
	private File file;
	private Bitmap bitmap;
 
	private UserBlf userService;
	private SettingBlf settingService;
	/**
	 * Progress dialog for cache clearing. It is assigned just before ClearCache runs so that
	 * handler case 789 can close it.
	 */
	private MaterialDialog md;
	/**
	 * True only when userService returned a user in the last initUserInfo. It is reset to false on
	 * logout.
	 */
	private boolean isLogin;
	private UserInfoEntity userInfoEntity;
	public static SharedPreferences sharedPreference;
	/**
	 * Rebuilt on every initdata call, so the static field always points at the newest fragment's
	 * Handler.
	 */
	public static Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * The call order matters here. findViewById creates userService, which initUserInfo needs, and
	 * initdata creates settingService, which onResume and the clear-cache click need.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById();
		initdata();
		initUserInfo();
	}
	
	@Override
	public void onResume() {
		// The cache size is recomputed on every resume, so it stays current after returning from
		// other screens.
		super.onResume();
		settingService.initCacheSize();
		// The static UserBlf.isLogin flag triggers one header reload. Clearing it afterwards means
		// later resumes skip that reload.
		if(UserBlf.isLogin){
			initUserInfo();
			UserBlf.isLogin = false;
		}
	}
	
	
	private void findViewById() {	
		//头部banner
		int height = Complat_DensityUtils.getScreenW(getActivity()) * 9/16;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		userRl.setLayoutParams(layoutParams);
		
		logoutBtn.setOnClickListener(this);  	
		userLinear.setOnClickListener(this);
		//我的订阅
		subscribeRl.setOnClickListener(this);
		//消息管理
		messageRl.setOnClickListener(this);
		// 我的收藏
		myfavorRl.setOnClickListener(this);
		//离线下载
		offlinedownloadRl.setOnClickListener(this);
		//设置
		home_right_seeting.setOnClickListener(this);
		//意见反馈
		feedbackRl.setOnClickListener(this);
		//用户头像
		user_avatar.setOnClickListener(this);
		//清空缓存
		home_right_clear.setOnClickListener(this);
		//使用引导
		home_right_new.setOnClickListener(this);
		//检查新版本
		home_right_checkversion.setOnClickListener(this);
		//关于我们
		home_right_aboutus.setOnClickListener(this);
		
		// Must exist before initUserInfo, which calls userService.getUserInfo().
		userService = new UserBlf(getActivity(), null);
		initMineWebView();
	}
	
	private void initdata() {
		// Receives messages on the UI thread for SettingBlf work.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 789 means clearing finished. The progress dialog closes and the size is
				// recomputed, which then arrives as message 1.
				case 789:
					md.dismiss();
					settingService.initCacheSize();
					break;
				case 1:
					// Message 1 carries the formatted cache size as its String obj. An empty text
					// is later read as "nothing to clear".
					cachesize_txt.setText((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};

		settingService = new SettingBlf(handler);
		settingService.initCacheSize();
	}
	

	public void initMineWebView() {	
		 
	}
	
	public void initUserInfo(){
		
		// The preferences are opened fresh on each call, so a login type changed elsewhere is
		// picked up on the next header refresh.
		sharedPreference=getActivity().getSharedPreferences("config_info",Context.MODE_PRIVATE);
	    sharepre_logintype = sharedPreference.getString("login_type","4");
	    productheadurl = (String) SharedPrefsUtil.get(getActivity(), "productheadurl", "");
		// A non-null entity is the only signal of a signed-in user. Everything below switches on
		// it.
		userInfoEntity=userService.getUserInfo();
		if (userInfoEntity != null) {
			isLogin=true;
			user_name.setText(userInfoEntity.getUserName());
			// The default avatar is shown first and then replaced by the network image or the
			// local file, whichever applies.
			user_avatar.setImageResource(R.drawable.product_right_user_avatar);
			// The network avatar loads into user_avatar_default. onSuccess copies it into the
			// clickable user_avatar only when no local file path is saved. Errors and cancels
			// leave the placeholder.
			XImageUtil.loadNetImage(userInfoEntity.getHeadUrl(), user_avatar_default,new CommonCallback<Drawable>() {
				
				@Override
				public void onSuccess(Drawable drawable) {
					// A locally picked avatar (productheadurl) stays in front of the network one.
					if (StringUtil.isEmpty(productheadurl)) {
						user_avatar.setImageBitmap(XImageUtil.drawableToBitmap(drawable));
					}
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					
				}
				
				@Override
				public void onCancelled(CancelledException cancelledException) {
					
				}
			}); 
			
			logoutBtn.setVisibility(View.VISIBLE);
			// A saved local file is decoded with the options from getBitmapBounds and overrides
			// the placeholder right away.
			if(!StringUtil.isEmpty(productheadurl)){
				Options bfOptions = ScreenOperationUtil.getBitmapBounds(productheadurl);
			 	bitmap = BitmapFactory.decodeFile(productheadurl, bfOptions);
			 	user_avatar.setImageBitmap(bitmap);
			}
		} else {
			isLogin=false;
			// Signed-out state: the default avatar and a login prompt are shown and the logout
			// button is hidden.
			user_avatar.setImageResource(R.drawable.product_right_user_avatar);
			user_name.setText("立即登录");
			logoutBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps arriving too soon after the previous one are ignored for every button in this
		// switch.
		if(!ScreenOperationUtil.isFastDoubleClick()) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// 退出登录
			case R.id.home_right_logout:
				new MaterialDialog.Builder(getActivity())
						.theme(Theme.LIGHT)
						.title("退出登录")
						.content("是否退出登录？")
						.typeface(Typeface.DEFAULT, Typeface.DEFAULT)
						.positiveText(R.string.sure)
						.negativeText(R.string.cancle)
						.negativeColor(Color.parseColor("#444344"))
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								dialog.dismiss();
								// On confirm, local subscriptions are wiped before the logout
								// call, and the header is reset by hand rather than by re-running
								// initUserInfo. Clearing "productheadurl" stops the next account
								// from showing this user's local avatar.
								SubscribeBlf subscribeBlf = new SubscribeBlf(getActivity(), null);
								subscribeBlf.deleteAll();
								userService.loginout(userInfoEntity.getType());
								user_avatar.setImageResource(R.drawable.product_right_user_avatar);
								user_name.setText("立即登录");
								logoutBtn.setVisibility(View.GONE);
								isLogin = false;
								SharedPrefsUtil.put(getActivity(), "productheadurl", "");
								}
							@Override
							public void onNegative(MaterialDialog dialog) {
								dialog.dismiss();
							}
						}).show();
				break;
			//用户头像信息布局
			case R.id.user_avatar_linear:
				//未登录时跳转登录
				if(!isLogin){
				    // Login screen by stored type: "1" phone, "2" common, "3" social, "4" group
				    // (the default).
				    if("2".equals(sharepre_logintype)){
						intent.setClass(getActivity(), UserCommonLogin.class);
						}else if("1".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserPhoneLogin.class);
						}else if("3".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserSocialLogin.class);
						}else if("4".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserGroupLogin.class);
						}
				    startActivityForResult(intent, 3);
				}
				break;
			
			//修改头像	
			case R.id.home_right_user_avatar:
				// A signed-in user gets the avatar chooser. Otherwise the same login-screen choice
				// as the header tap applies.
				if(isLogin){
					showDialog();
				} else {
				    if("2".equals(sharepre_logintype)){
						intent.setClass(getActivity(), UserCommonLogin.class);
						}else if("1".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserPhoneLogin.class);
						}else if("3".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserSocialLogin.class);
						}else if("4".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserGroupLogin.class);
						}
				    startActivityForResult(intent, 3);
				}
				break;
			// 订阅
			case R.id.home_right_subscribe:
				//判断用户是否登录
				if(isLogin){
					intent.setClass(getActivity(), SubscribeMyListActivity.class);
					startActivity(intent);
				} else {
				    if("2".equals(sharepre_logintype)){
						intent.setClass(getActivity(), UserCommonLogin.class);
						}else if("1".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserPhoneLogin.class);
						}else if("3".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserSocialLogin.class);
						}else if("4".equals(sharepre_logintype)){
							intent.setClass(getActivity(), UserGroupLogin.class);
						}
				    // The "tragetName" extra, spelled as it stands, passes the subscription list
				    // class name to the login screen. The screen is started without a request
				    // code.
				    intent.putExtra("tragetName", "com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity");
				    startActivity(intent);
				}
				break;
			//我的收藏 
			case R.id.home_right_myfavor:
				intent.setClass(getActivity(), FavoriteListActivity.class);
				startActivity(intent);
				break;
			// 消息
			case R.id.home_right_message:
				intent.setClass(getActivity(), WrapFragmentActivity.class);
				// The message screen is the generic WrapFragmentActivity, selected by "type" 7,
				// with "backType" 2 nested in a "bundle" extra.
				Bundle bundle = new Bundle();
				bundle.putInt("backType", 2);
				intent.putExtra("bundle", bundle);
				intent.putExtra("type", 7);
				startActivity(intent);
				break;
			// 离线下载
			case R.id.home_right_offlinedownload:
				intent.setClass(getActivity(), OfflineMyList.class);
				startActivity(intent);
				break;
			// 清空缓存
			case R.id.home_right_clear:
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					// Empty size text means there is nothing to clear, so only a toast is shown
					// and no background work starts.
					if (TextUtils.isEmpty(String.valueOf(cachesize_txt.getText()))) {
						Toast.makeText(getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
					} else {
						md = new MaterialDialog.Builder(getActivity())
							.theme(Theme.LIGHT)
							.content(R.string.please_wait_clear).progress(true, 0).progressIndeterminateStyle(false).show();
						// ClearCache is an inner class of SettingBlf bound to settingService. Its
						// completion reaches the handler as message 789.
						settingService.new ClearCache().execute();
					}
				}
				break;
			// 使用引导
			case R.id.home_right_new:
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					intent.setClass(getActivity(), HelpGuidActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			// 检查新版本
			case R.id.home_right_checkversion:
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					// This local dialog shadows the field md. It is passed to requestNewVersion
					// with the tag "about".
					MaterialDialog md = new MaterialDialog.Builder(getActivity())
						.theme(Theme.LIGHT)
						.content(R.string.please_wait)
						.progress(true, 0)
						.progressIndeterminateStyle(false)
						.show();
					CheckVersion checkVersion = CheckVersion.getInstance();
					checkVersion.requestNewVersion("about", getActivity(), md);
				}
				break;
			// 关于我们
			case R.id.home_right_aboutus:
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					intent.setClass(getActivity(), AboutUs.class);
					getActivity().startActivity(intent);
				}
				break;
			// 设置
			case R.id.home_right_seeting:
				if (!ScreenOperationUtil.isFastDoubleClick()) {
					intent.setClass(getActivity(), SettingActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			// 意见反馈
			case R.id.home_right_feedback:
				intent.setClass(getActivity(), Opinion.class);
				startActivity(intent);
				break;
		}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK results are handled, so a cancelled camera or gallery leaves the current
		 // avatar.
		 if (resultCode == Activity.RESULT_OK) {
		 try{
		  // Gallery path: the content Uri is turned into a File by FileUtil, decoded with bounded
		  // options, and shown, and its path is persisted for initUserInfo.
		  if (requestCode == IMAGE_CODE) {
		   Uri originalUri = data.getData();  //获取图片的路径
		   if(originalUri != null){
		    file = FileUtil.changeTheUri2File(getActivity(), originalUri);
		   	Options bfOptions = ScreenOperationUtil.getBitmapBounds(file.getPath());
		 	bitmap = BitmapFactory.decodeFile(file.getPath(), bfOptions);
		    SharedPrefsUtil.put(getActivity(), "productheadurl", file.getPath());
		    user_avatar.setImageBitmap(bitmap);
		   }
		  } else if (requestCode == CAPTURE_CODE && resultCode == Activity.RESULT_OK) {
		   	// This must match the EXTRA_OUTPUT file set in showDialog, because the camera writes
		   	// the photo there rather than returning it in data.
		   	String fileName = Environment.getExternalStorageDirectory()+ "/pic.jpg";
		   	file = new File(fileName);
		   	// If the camera wrote nothing, the avatar and the saved path stay unchanged.
		   	if (file.exists()) {
		    	Options bfOptions = ScreenOperationUtil.getBitmapBounds(file.getPath());
		    	bitmap = BitmapFactory.decodeFile(file.getPath(), bfOptions);
		    	SharedPrefsUtil.put(getActivity(), "productheadurl", file.getPath());
		    	user_avatar.setImageBitmap(bitmap);
		   		}
		  	} 
		 }catch(Exception e){
		  e.printStackTrace();
		 }
		}
		           
	}
	
	public void showDialog(){  
	      // The plain AlertDialog acts as a bottom sheet. Its window is restyled after show(),
	      // because AlertDialog installs its own layout when first shown, and that would replace
	      // content set earlier.
	      dlg = new AlertDialog.Builder(getActivity()).create();  
	      dlg.setCanceledOnTouchOutside(true);
	      Window window = dlg.getWindow();  
	      dlg.show();
	      window.setContentView(R.layout.submit_choose_bottom_dialog);  
	      //设置窗口的内容页面
	      
	      window.setGravity(Gravity.BOTTOM);  
	      window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	      
	      WindowManager windowManager = getActivity().getWindowManager(); 
	      WindowManager.LayoutParams lp = window.getAttributes();   //获取窗口属性
	      Display display = windowManager.getDefaultDisplay();
	      // The window spans the full display width so the sheet reaches both edges.
	      lp.width = display.getWidth();  //设置宽度 
	      lp.gravity=Gravity.BOTTOM;	
	      window.setWindowAnimations(R.style.GeneralDialogAnimation);
	      window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	      window.setAttributes(lp);
	      
	      imageLinear = (LinearLayout) window.findViewById(R.id.image_linear);
	      takephotoTxt = (TextView) window.findViewById(R.id.takephoto);
	      albumTxt = (TextView) window.findViewById(R.id.album);
	      cancleTxt = (TextView) window.findViewById(R.id.cancle);
	      
	      // The image choices section of the shared bottom layout is made visible here.
	      imageLinear.setVisibility(View.VISIBLE);
	      
	    //选择头像的对话框
	      takephotoTxt.setOnClickListener(new View.OnClickListener(){
	    
	       @Override
	       public void onClick(View v) {
	        dlg.dismiss();
	        // The camera writes to pic.jpg at the external storage root, which onActivityResult
	        // reads back for CAPTURE_CODE.
	        Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"pic.jpg"));
	        takephoto.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
	        startActivityForResult(takephoto, CAPTURE_CODE);
	       }
	    
	      });
	    
	      albumTxt.setOnClickListener(new View.OnClickListener(){
	    
	       @Override
	       public void onClick(View v) {
	        dlg.dismiss();
	        // Picks from the external image store. The returned Uri is resolved in
	        // onActivityResult under IMAGE_CODE.
	        Intent album = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(album, IMAGE_CODE);
	       }
	    
	      });
	    
	      cancleTxt.setOnClickListener(new View.OnClickListener(){
	       
	       @Override
	       public void onClick(View v) {
	        dlg.dismiss(); 
	       }
	      });
	  }
	
}
