/*
 * Hosts the game: a GL surface for native and Lua rendering and a boot-video surface stacked in
 * one FrameLayout, plus static bridges for IME and audio. onCreate stores the static mActivity
 * that other classes read. The views and SDKs are built on the first onResume where the keyguard
 * does not restrict input, and later resumes retry until that succeeds. Key/value accessors call
 * native code only on the GL thread and return a fallback elsewhere. AppHandler runs on the UI
 * thread and handles three message codes.
 */
package com.lanveria.made;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.lanveria.analytics.AdAnalyticsController;
import com.lanveria.catur.BootLoader;
import com.lanveria.catur.R;
import com.lanveria.facebook.Facebook;
import com.lanveria.login.LoginController;
import com.lanveria.network.AppHttpRequestController;
import com.lanveria.pay.GodController;
import com.lanveria.platform.interactive.NormalEvent;
import com.lanveria.platform.interactive.PlatformAutoEvent;
import com.lanveria.push.UmengPushController;
import com.lanveria.utils.NetworkTypeController;
import com.lanveria.widget.AppEditBoxView;

public class AppActivity extends Activity{
	/**
	 * Assigned in onCreate; AppAccelerometer and AppConfigChooser reach the activity through this
	 * field, so it must be set before they run.
	 */
	public static AppActivity mActivity = null;

	public AppGLSurfaceView mSurfaceView = null;
	public SurfaceView mBootSurfaceView = null;
	/**
	 * Becomes true only once initApplicationView succeeds; while it is false, each onResume
	 * retries the whole initialisation.
	 */
	public boolean isActivityInit = false;
	/**
	 * Set by the BootLoader completion callback.
	 */
	public boolean isBootFinish = false;
	public int index = 1;
	public FrameLayout mGlFrameLayout ; 
	public FrameLayout mOtherFrameLayout ; 
	public int mScreenWidth ;
	public int mScreenHeight ;
	/**
	 * Null until initApplicationView succeeds; it is created there, on the UI thread that runs
	 * onResume, and bound to that thread.
	 */
	private AppHandler mHandler ;
	public AppEditBoxView mEdit ;
	
	public static void openIMEEdit(byte [] content , byte [] lastcontent , int maxSize , int showedSize , int editType , int inputType) {
		PlatformAutoEvent.getInstance().openIMEEdit(content, lastcontent, maxSize, showedSize, editType, inputType);
	}
	
	public static void closeIMEEdit() {
		PlatformAutoEvent.getInstance().closeIMEEdit();
	}
	
	public static native void nativeCloseIme(byte[] textbyte , int point);
	
	static {
        // Loaded at class initialisation, before any native method in this package can be called;
        // lua is loaded first.
        System.loadLibrary("lua");
        System.loadLibrary("lanveria20");
    }
	
	public class AppHandler extends Handler{
		public AppHandler() {}
		
		@Override
		public void handleMessage(Message msg) {
			// Code 1 comes from AppConfigChooser when no EGL config matches, code 2 carries an
			// HTTP timeout, and code 3 comes from the boot callback.
			switch (msg.what) {
			case 1:
				AlertDialog dialog = new AlertDialog.Builder(AppActivity.mActivity)
				.setTitle("message")
				.setMessage("device not support openGL!")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the dialog exits the game, since nothing can render without a
						// GL config.
						NormalEvent.getInstance().exitGame();
					}
				}).create();
				dialog.show();
				break;
			case 2:
				AppHttpRequestController.getInstance().handleTimeout(msg);
				break;
			case 3:
				// Hides the boot surface only while it still shows, revealing the GL surface added
				// under it in the same frame.
				if(mBootSurfaceView != null && mBootSurfaceView.getVisibility() == View.VISIBLE){
					mBootSurfaceView.setVisibility(View.GONE);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that Facebook initialisation and the singletons that read
		// mActivity see this instance.
		mActivity = this;
		Facebook.getInstance().initFacebook();
		isBootFinish = false;
		// requestWindowFeature must run before setContentView, which only happens later in
		// onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(8);
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(" gl life", "system  activity onPause");
		// Null before the first successful initialisation, so the GL pause is skipped then.
		if (mSurfaceView != null) {
			mSurfaceView.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!isActivityInit){
			// Runs on the first resume and on every resume until the keyguard stops restricting
			// input.
			isActivityInit = initApplicationView(R.layout.activity_game);
		}else{
			if (mSurfaceView != null) {
				Log.d(" gl life", "system  activity onResume");
				mSurfaceView.onResume();
			}else{
				// Reached only when initialisation succeeded but the GL view reference is null; a
				// new view is added to mGlFrameLayout.
				resetGlSurfaceView();
			}
		}
		// Runs on every resume, even when initialisation was deferred; onStop makes the matching
		// disable calls.
		AppAccelerometer.getInstance().enableAccelerometer();
		NetworkTypeController.getInstance().registNetworkReceiver();		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppAccelerometer.getInstance().disableAccelerometer();
		NetworkTypeController.getInstance().unregistNetworkReceiver();
	}

	public void GLCallBack(){
		
	}
	
	/**
	 * Returns false without touching any view while the keyguard restricts input, so that onResume
	 * retries. Otherwise it measures the screen, inflates layoutId, adds the GL and boot views,
	 * starts the SDKs and returns true.
	 */
	protected boolean initApplicationView(int layoutId){
		boolean returnBoolean = true;
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE); 
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			returnBoolean = false;
		}else{
			// Must come before the two reset calls, which size their views from mScreenWidth and
			// mScreenHeight.
			getScreenSize();
			AppBitmap.setContext(this);
			setContentView(layoutId);
			mGlFrameLayout = (FrameLayout) findViewById(R.id.for_gl);
			mOtherFrameLayout = (FrameLayout) findViewById(R.id.for_other);
			resetGlSurfaceView();
			// Added after the GL view, so the boot surface sits on top in the FrameLayout until
			// message 3 hides it.
			resetBootSurfaceView();
			// The boot completion callback sends through mHandler, so it relies on this field
			// being assigned by the time the callback fires.
			mHandler = new AppHandler();
			NetworkTypeController.getInstance().initNetworkController();
			LoginController.getInstance().initLoginController();
			LoginController.getInstance().initGuestAccountBackup();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			GodController.getInstance().initGodSdk();
			AdAnalyticsController.getInstance().initAdAnalytics();
			UmengPushController.getInstance().initUmengPush().enable();
		}
		return returnBoolean;
	}
	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
	}
	
	private void resetGlSurfaceView(){
		mSurfaceView = new AppGLSurfaceView(mActivity);
		LayoutParams lp = new LayoutParams(mScreenWidth, mScreenHeight);
		mSurfaceView.setLayoutParams(lp);
		mGlFrameLayout.addView(mSurfaceView);
	}
	
	private void resetBootSurfaceView(){
		mBootSurfaceView = new SurfaceView(mActivity);
		LayoutParams lp = new LayoutParams(mScreenWidth, mScreenHeight);
		mBootSurfaceView.setLayoutParams(lp);
		mGlFrameLayout.addView(mBootSurfaceView);
		
    	// Hands the boot surface and the bootloader.mp4 asset to BootLoader; its complete callback
    	// marks the boot finished, focuses the GL view and posts message 3.
    	new BootLoader(mBootSurfaceView, "bootloader.mp4", new BootLoader.BootListener() {
			@Override
			public void complete() {
				isBootFinish = true;
				mSurfaceView.requestFocus();
				// Posting moves the visibility change onto the handler's thread, the UI thread
				// that created it.
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	private static native int callLua(String funcName);
	/**
	 * Native Lua calls run only on the GL thread; from any other thread this returns -1 without
	 * calling native code. runOnLuaThread can queue the work onto that thread instead.
	 */
	public int call_lua(String funcName){
		if(!checkIsGlThread()){
			return -1;
		}else{
			return callLua(funcName);
		}
	}
	
	/**
	 * This setter, like sysGetInt, sysGetDouble, sysSetDouble and dictDelete, has no checked
	 * wrapper in this class.
	 */
	private static native int sysSetString(String key,String val);
	
	private static native String sysGetString(String key);
	public String sys_get_string(String key){
		if(!checkIsGlThread()){
			return null;
		}else{
			return sysGetString(key);
		}
	}

	private static native int sysSetInt(String key,int val);
	public int sys_set_int(String key,int val){
		if(!checkIsGlThread()){
			return -1;
		}else{
			return sysSetInt(key,val);
		}
	}
	
	private static native int sysGetInt(String key,int val);
	
	private static native double sysGetDouble(String key,double val);
	
	private static native int sysSetDouble(String key,double val);
	
	private static native int dictSetInt(String dictName , String key ,int val);
	public int dict_set_int(String dictName , String key ,int val){
		if(!checkIsGlThread()){
			return -1;
		}else{
			return dictSetInt(dictName, key, val);
		}
	}
	
	private static native int dictSetDouble(String dictName , String key ,double val);
	public int dict_set_double(String dictName , String key ,double val){
		if(!checkIsGlThread()){
			return -1;
		}else{
			return dictSetDouble(dictName, key, val);
		}
	}
	
	private static native double dictGetDouble(String dictName , String key ,double val);
	/**
	 * Off the GL thread, the getters return the caller's default val unchanged; on it, val is also
	 * passed to native code.
	 */
	public double dict_get_double(String dictName , String key ,double val){
		if(!checkIsGlThread()){
			return val;
		}else{
			return dictGetDouble(dictName, key, val);
		}
	}
	
	private static native int dictGetInt(String dictName  ,String key , int val);
	public int dict_get_int(String dictName  ,String key , int val){
		if(!checkIsGlThread()){
			return val;
		}else{
			return dictGetInt(dictName, key, val);
		}
	}
	
	private static native byte[] dictGetString(String dictName  ,String key);
	/**
	 * Returns null off the GL thread. A null or zero-length native result becomes "", and other
	 * bytes are decoded with the platform default charset.
	 */
	public String dict_get_string(String dictName  ,String key){
		if(!checkIsGlThread()){
			return null;
		}else{
			byte[] binData = dictGetString(dictName, key);
			if(binData == null || binData.length == 0){
				return "";
			}else{
				return new String(binData);
			}
		}
	}
	
	private static native int dictSetString(String dictName  ,String key ,byte[] byteData);
	public int dict_set_string(String dictName  ,String key ,String txt){
		if(!checkIsGlThread()){
			return -1;
		}else{
			// Null and empty text both reach native code as a null array; other text is encoded
			// with the platform default charset.
			if(txt == null ||  txt.length() == 0){
				return dictSetString(dictName ,key ,null);
			}else{
				return dictSetString(dictName ,key ,txt.getBytes());
			}
		}
	}
	static private native int dictDelete(String str);
	
	/**
	 * True only when the GL view exists and reports the calling thread as its GL thread; every
	 * checked wrapper above depends on this.
	 */
	public boolean checkIsGlThread(){
		if(mSurfaceView == null){
			return false;
		}
		if(!mSurfaceView.isGLThread()){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Queues r onto the GL view's thread, where the checked wrappers succeed; r is dropped when
	 * the GL view is null.
	 */
	public void runOnLuaThread(Runnable r){
		if(mSurfaceView != null){
			mSurfaceView.queueEvent(r);
		}
	}
	
	/**
	 * Null until initApplicationView succeeds; AppConfigChooser posts message 1 through it.
	 */
	public AppHandler getmHandler() {
		return mHandler;
	}
	
	/**
	 * Each static method from here to the end delegates to the PlatformAutoEvent singleton.
	 */
	public static void setAnimationInterval(double interval) {
		PlatformAutoEvent.getInstance().setAnimationInterval(interval);
	}
	
	public static int playEffect(String path, boolean isLoop) {
		return PlatformAutoEvent.getInstance().playEffect(path, isLoop);
	}
	
	public static void resumeBackgroundMusic() {
		PlatformAutoEvent.getInstance().resumeBackgroundMusic();
	}

	public static void pauseBackgroundMusic() {
		PlatformAutoEvent.getInstance().pauseBackgroundMusic();
	}
	
	public static void stopBackgroundMusic() {
		PlatformAutoEvent.getInstance().stopBackgroundMusic();
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		PlatformAutoEvent.getInstance().playBackgroundMusic(path, isLoop);
	}

	public static void preloadBackgroundMusic(String path) {
		PlatformAutoEvent.getInstance().preloadBackgroundMusic(path);
	}
	
	public static void stopEffect(int id) {
		PlatformAutoEvent.getInstance().stopEffect(id);
	}

	public static void setBackgroundMusicVolume(float volume) {
		PlatformAutoEvent.getInstance().setBackgroundMusicVolume(volume);
	}

	public static float getBackgroundMusicVolume() {
		return PlatformAutoEvent.getInstance().getBackgroundMusicVolume();
	}
	
	public static boolean isBackgroundMusicPlaying() {
		return PlatformAutoEvent.getInstance().isBackgroundMusicPlaying();
	}
}
