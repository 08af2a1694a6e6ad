/*
 * Hosts a Unity player as the activity's whole content and forwards lifecycle, configuration and
 * focus callbacks to both the player and a platform delegate. Key and touch input go into the
 * player. The game calls in with JSON strings that carry "module" and "func" keys. GameCallInto
 * runs actions that return nothing, while CallIntFunc, CallBoolFunc and CallStringFunc return a
 * value and fall back to 0, false or "" for unknown modules or on failure. Screen size is read
 * once at creation, and the largest view size seen so far is kept so the layout can be rebuilt
 * after configuration changes.
 */
package Common;

import Device.BatteryData;
import Device.SystemBright;

import IGIM.IMController;

import Lame.LameUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;

public class EngineActivity extends Activity
{
	/**
	 * Created in onCreate, and every later lifecycle and input method uses it.
	 */
	protected UnityPlayer mUnityPlayer;
    /**
     * Dereferenced without a null check from onStart onward, so it must hold a delegate before the
     * first lifecycle callback after onCreate.
     */
    protected PlatformBase mSdkDelegate;
    /**
     * Limits SetCrashReportUser to one successful report per activity instance, made on the first
     * SubmitExtendData call that has both name keys.
     */
    protected boolean set_report_user=false;

    /**
     * Display size in pixels, read once in onCreate and used as the fallback layout size in
     * resetUnityLayout.
     */
    private int screen_width=0;
    private int screen_height=0;

    /**
     * Largest Unity view size seen so far; these values only grow.
     */
    private int view_width=0;
    private int view_height=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // 刘海屏适配
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // NEVER keeps the window out of the cutout area; the field exists only from API 28,
            // hence the version check.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            // The changed params take effect only once written back, and this happens before the
            // content view is set.
            getWindow().setAttributes(lp);
        }
        
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus goes to the player view so key events reach it.
		mUnityPlayer.requestFocus();

        Context pContext=getApplicationContext();
        DisplayMetrics dm =getResources().getDisplayMetrics();
        screen_width=dm.widthPixels;
        screen_height=dm.heightPixels;

        Log.i("SDKDelegate", "onCreate screen_width="+screen_width+";screen_height="+screen_height);

        try {
            // GET_META_DATA is needed for metaData to be filled; if the manifest has no meta-data,
            // metaData is null and the exception is logged instead of ending onCreate, leaving
            // IMController uninitialised.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("MSC_APPKEY");
            IMController.InitSDK(pContext,appKey);
        }catch(Exception e){
            Log.e("ChatSpeaker", e.toString());
        }
	}

	@Override
	protected void onDestroy ()
	{
		mUnityPlayer.quit();
        mSdkDelegate.onDestroy();
		super.onDestroy();
	}

	@Override protected void onPause()
	{
        mSdkDelegate.onPause();
		super.onPause();
		// The player pauses after super.onPause and resumes after super.onResume, and the delegate
		// runs before either.
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
        mSdkDelegate.onResume();
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override protected void onStart()
	{
        mSdkDelegate.onStart();
		super.onStart();
	}

	@Override protected void onRestart()
	{
        mSdkDelegate.onRestart();
		super.onRestart();
	}

	@Override protected void onStop()
	{
        mSdkDelegate.onStop();
		super.onStop();
	}

    @Override public void onNewIntent(Intent intent)
	{
        mSdkDelegate.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        mSdkDelegate.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Keeps the largest width and height the view has reported, so a 0 size before layout never
     * lowers them. Example: reports of 1080x2200 and then 2200x1080 leave 2200x2200 stored.
     */
    private void setViewWidthAndHeight(){
        if (mUnityPlayer.getView().getWidth()>view_width)
            view_width=mUnityPlayer.getView().getWidth();

        if (mUnityPlayer.getView().getHeight()>view_height)
            view_height=mUnityPlayer.getView().getHeight();
    }

    /**
     * Writes the layout params from the stored size. Width falls back to screen_width when nothing
     * is stored (0). Height falls back to screen_height when nothing is stored or when the stored
     * height is larger. Example: screen 1080x2340, stored width 0 and stored height 2400 give
     * 1080x2340. Only the params fields change; no requestLayout call is made here.
     */
    private void resetUnityLayout(){
        setViewWidthAndHeight();

        if (view_width==0) {
            mUnityPlayer.getView().getLayoutParams().width = screen_width;
            Log.i("SDKDelegate", "resetUnityLayout layout_width="+screen_width);
        }else{
            mUnityPlayer.getView().getLayoutParams().width = view_width;
            Log.i("SDKDelegate", "resetUnityLayout layout_width="+view_width);
        }

        if (view_height==0 || view_height>screen_height) {
            mUnityPlayer.getView().getLayoutParams().height = screen_height;
            Log.i("SDKDelegate", "resetUnityLayout layout_height="+screen_height);
        }else{
            mUnityPlayer.getView().getLayoutParams().height = view_height;
            Log.i("SDKDelegate", "resetUnityLayout layout_height="+view_height);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is reset before the player and the delegate see the new configuration.
        resetUnityLayout();

        mUnityPlayer.configurationChanged(newConfig);
        mSdkDelegate.onConfigurationChanged(newConfig);
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

        // Sizes recorded here feed the next resetUnityLayout.
        setViewWidthAndHeight();

		mUnityPlayer.windowFocusChanged(hasFocus);
        mSdkDelegate.onWindowFocusChanged(hasFocus);
	}

    /**
     * Only the framework sees permission results; neither the player nor the delegate gets them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events (repeated keys or a character string) go straight to the player;
		// other events follow normal dispatch into onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

    /**
     * The player's return value is reported as the handled flag, so the activity adds no key or
     * touch handling of its own.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)           { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)         { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)                { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //远程呼叫调用
	
	public void GameCallIntoCustom(String data)
	{
    }

    /**
     * Entry point for game calls that return nothing. Handlers that need more fields get the whole
     * original string. Any parse error, missing key or handler exception is logged and dropped.
     * Modules with empty branches, and unknown modules, do nothing.
     */
    public void GameCallInto(String data)
    {
        Log.i("GameCallInto", "GameCallInto:" + data);
        try{
            JSONObject jsonObj = new JSONObject(data);
            String module=jsonObj.getString("module");
            String method_name=jsonObj.getString("func");

            if (module.equals("SDKPlatform")){
                // Each SDKPlatform call reaches the delegate first. SubmitExtendData also reports
                // "server_name,role_name", e.g. S1 and Ann give "S1,Ann". If a key is missing, the
                // exception skips the report and the flag stays false, so a later call retries.
                mSdkDelegate.callMethodCallback(method_name,data);

                if (method_name.equals("SubmitExtendData")){
                    if (set_report_user==false) {
                        String server_name = jsonObj.getString("server_name");
                        String role_name = jsonObj.getString("role_name");
                        String user_info = server_name + "," + role_name;
                        EngineCallback.SetCrashReportUser(user_info);
                        set_report_user = true;
                    }
                }

            }else if (module.equals("PhonePhoto")){
                // GameCallIntoCustom is empty here and is public, so a subclass can override it to
                // handle this module.
                GameCallIntoCustom(data);

            }else if (module.equals("SDKBudly")){


            }else if (module.equals("SDKIFLYTEK")){


            }else if (module.equals("BatteryModule")){
                // Each call registers a new battery receiver.
                BatteryData.InitBatteryState(EngineActivity.this);

            }else if (module.equals("ChatSpeaker")){
                if (method_name.equals("StartRecord")){
                    IMController.StartRecord(jsonObj);
                }else if (method_name.equals("StopRecord")){
                    IMController.StopRecord();
                }else if (method_name.equals("SetLanguage")){
                    IMController.SetLanguage(jsonObj);
                }else if (method_name.equals("SetParamter")){
                    IMController.SetParamter(jsonObj);
                } else if (method_name.equals("Convert")){
                    String wavPath=jsonObj.getString("wavPath");
                    String mp3Path=jsonObj.getString("mp3Path");
                    // Conversion runs on the calling thread, and the log line follows only after
                    // convertmp3 returns.
                    LameUtil.convertmp3(wavPath, mp3Path);
                    Log.i("Lame","Convert Finished!!!");
                }

            }else if (module.equals("SystemBright")){
                if (method_name.equals("SetBright")){
                    // getInt also accepts numeric strings such as "120"; the range is left to
                    // SystemBright.
                    int bright=jsonObj.getInt("bright");
                    SystemBright.SetBright(EngineActivity.this, bright);
                }
            }

        }catch (Exception e){
            Log.e("GameCallInto", e.toString());
        }
    }

    /**
     * Returns 0 on parse failure, for unknown modules or funcs, or when a handler throws.
     * Exceptions are not logged, so a failure looks the same as a real zero.
     */
    public int CallIntFunc(String data)
    {
        int ret=0;
        try{
            JSONObject jsonObj = new JSONObject(data);
            String module=jsonObj.getString("module");
            String method_name=jsonObj.getString("func");
            if (module.equals("SDKPlatform")){
                ret=mSdkDelegate.CallIntFunc(method_name, data);

            }else if (module.equals("SDKBudly")){

            }else if (module.equals("SDKIFLYTEK")){

            }else if (module.equals("SystemBright")){
                if (method_name.equals("GetBright")){
                    ret=SystemBright.getSystemBrightness(EngineActivity.this);
                }
            }
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Same dispatch as CallIntFunc with false as the default; only SDKPlatform can produce another
     * value.
     */
    public Boolean CallBoolFunc(String data)
    {
        Boolean ret=false;
        try{
            JSONObject jsonObj = new JSONObject(data);
            String module=jsonObj.getString("module");
            String method_name=jsonObj.getString("func");
            if (module.equals("SDKPlatform")){
                ret=mSdkDelegate.CallBoolFunc(method_name, data);

            }else if (module.equals("SDKBudly")){

            }else if (module.equals("SDKIFLYTEK")){

            }
        }catch (Exception e){

        }
        return ret;
    }

    /**
     * Returns "" for unknown modules or failures. The SDKSystem handlers return directly instead
     * of going through ret.
     */
    public String CallStringFunc(String data)
    {
        String ret="";
        try{
            JSONObject jsonObj = new JSONObject(data);
            String module=jsonObj.getString("module");
            String method_name=jsonObj.getString("func");

            if (module.equals("SDKPlatform")) {
                ret=mSdkDelegate.CallStringFunc(method_name, data);

            }else if (module.equals("SDKBudly")){

            }else if (module.equals("SDKIFLYTEK")){

            }else if (module.equals("SDKSystem")) {

                if (method_name.equals("GetIMEI")) {

                    TelephonyManager tm = (TelephonyManager) this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Without phone-state permission getDeviceId throws a SecurityException; the
                    // outer catch handles it and "" is returned.
                    return tm.getDeviceId();
                }else if (method_name.equals("GetPackageName")) {
                    try {
                        PackageManager packageManager = getPackageManager();
                        // The package is looked up by its own name, so the result equals
                        // getPackageName().
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        return packageInfo.packageName;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }

                }else if (method_name.equals("GetObbPath")){
                    try{
                        String pkName=EngineActivity.this.getPackageName();
                        PackageInfo pack_info = getPackageManager().getPackageInfo(pkName, 0);
                        int versionCode=pack_info.versionCode;
                        String path_=""; String file_name="";
                        File root=Environment.getExternalStorageDirectory();
                        // search from the current version code downwards for an existing main obb
                        for (int i=0; i<=versionCode; i++) {
                            // Example: versionCode 5 and package p check main.5.p.obb, then each
                            // lower version down to main.0.p.obb. If none exists, path_ still
                            // holds the main.0 path, and that path is returned.
                            file_name = "main." + (versionCode - i) + "." + pkName + ".obb";
                            path_ = root.toString() + "/Android/obb/" + pkName + "/" + file_name;
                            if (fileIsExists(path_))
                                break;
                        }

                        Log.i("GetObbPath",path_);
                        return path_;
                    }catch (PackageManager.NameNotFoundException e){
                        e.printStackTrace();
                        return "";
                    }
                }
            }
        }catch (Exception e){

        }

        return ret;
    }

    /**
     * Returns false only when the file is absent or the check throws, e.g. a null name makes the
     * File constructor throw.
     */
    public boolean fileIsExists(String filename){
        try{
            File f=new File(filename);
            if(!f.exists()) {
                return false;
            }
        }catch (Exception e) {
            return false;
        }
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //奔溃日志系统  以下方法供外部控制调用

    public void InitBuglySDK(){
    }
}
