/*
 * Bridges the game engine to the EyouSDK account, payment and customer-service calls. The engine
 * calls Init once. It then sends named requests through callMethodCallback, which posts most of
 * its work to the UI thread, and reads values through CallIntFunc and CallStringFunc. Results go
 * back to the engine through EngineCallback.Do under the "SDKPlatform" target. Fields hold state
 * shared across requests: login stores the user id, and a "SubmitExtendData" request of type "103"
 * stores the server and role ids and the feature flags. Later requests pass these values along, so
 * login and that submission should come before gift, pay and service calls.
 */
package com.dravirel.bfqst;

import Common.EngineActivity;
import Common.EngineCallback;
import Common.PlatformBase;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.ui.ConfirmDialog;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate extends PlatformBase {
	private static final String TAG = "SDKDelegate";
	private static final String EXP_PATH = "/Android/obb/";
	/**
	 * Value reported to the engine for "GetFacebookActionCount".
	 */
	private int mFBCount = 0;
	/**
	 * User id from the latest successful login or account switch. It is empty until then and is
	 * passed to most SDK calls.
	 */
	private String sdkUid = "";
	/**
	 * These four flags are filled by the OnActiveListener after a type "103" submission. All are
	 * false before that, so CallIntFunc reports 0 for them.
	 */
	private boolean app_isFBshow = false;
	private boolean app_isFbEffectShow = false;
	private boolean app_isMorePayShow = false;
	private boolean app_isEvalShow = false;
	/**
	 * Server and role ids from the type "103" submission, kept as empty strings until it succeeds.
	 */
	private String eyou_server_id = "";
	private String eyou_role_id = "";
    @Override
    public void Init(EngineActivity engineActivity) {
    	
    	Log.i(TAG, "SDKDelegate Init");
    	// Set here so that the SDKInit runnable posted below has an activity to run on.
    	mActivity = engineActivity;
    	super.Init(engineActivity);
    	// Shows the splash view and initializes the SDK on the UI thread.
    	callMethodCallback("SDKInit", "");
    }
    @Override
    public Boolean CallBoolFunc(String method_name, String method_param)
    {
    	// No bool queries are handled, so every name yields false.
    	return false;
    }
    @Override
    public int CallIntFunc(String method_name, String method_param)
    {
    	// Each known name overwrites this initial 1, and unknown names fall to the final else and
    	// yield 0.
    	int retInt = 1;
    	if(method_name.equals("GetFacebookActionCount"))
    	{
    	    retInt = mFBCount;
    	}
    	else if(method_name.equals("IsTWArea"))
    	{
    		// Yields 1 when the SDK reports the TWD currency for this activity, otherwise 0.
    		Boolean isTWD = EyouSDK.getInstance().isTWDCurrency(mActivity);
    		if(isTWD){
    			retInt = 1;
    		}else{
    			retInt = 0;
    		}
    	}else if(method_name.equals("SupportOtherPay")){
    		if(app_isMorePayShow){
    			retInt = 1;
    		}else{
    			retInt = 0;
    		}
    	}else if(method_name.equals("IsShowFB")){
    		// Three-way result: 0 when hidden, 1 when shown with its effect, 2 when shown without
    		// it.
    		if(app_isFBshow){
    			if(app_isFbEffectShow){
    				retInt = 1;
    			}else{
    				retInt = 2;
    			}
    		}else{
    			retInt = 0;
    		}
    	}
    	else
    	{
    		retInt = 0;
    	}
    	return retInt;
    }
    @Override
    public String CallStringFunc(String method_name, String method_param) {
    	
    	// Looks for the main expansion file of this package under external storage.
    	if(method_name.equals("OBBPath")){
    		try {
    		String strPath = "";
    		String pkName = mActivity.getPackageName();  
            int versionCode = mActivity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            File root = Environment.getExternalStorageDirectory();
   		 
    			
    			// Tries version numbers from 0 up to the installed versionCode and stops at the
    			// first file that exists. If none exists, the loop ends holding the path for
    			// versionCode itself, so that path is returned even though the file is missing.
    			// For versionCode 3 it checks main.0 through main.3.
    			for(int i = 0;i<=versionCode;i++){
    				String file_name = "main."+i+"."+pkName+".obb";
    				strPath = root.toString()+EXP_PATH + pkName+"/"+file_name;
    				Log.i(TAG, "file:"+strPath);
    				if(fileIsExists(strPath)){
    					break;
    				}
    			}
    		return strPath;
    		}catch (PackageManager.NameNotFoundException e) {
    			e.printStackTrace();
    			return "";
			}     
    	}
    	return "";
    }
    /**
     * True when the path exists as a file or a directory. Any exception raised while checking
     * counts as missing.
     */
    public boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
    @Override
    public void callMethodCallback (String method_name, String method_param)     
    {
    	// Dispatches on the request name. An unknown name does nothing, and any exception thrown
    	// while dispatching is swallowed by the outer catch.
    	try {
    		if(method_name.equals("SDKInit")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							Log.i(TAG, "SDKInit Start!");
							SplashView.show(mActivity);
							EyouSDK.sdkInitialize(mActivity);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
    			
    		}
    		else if(method_name.equals("LoginRequest")){
    			
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "LoginRequest Start!");
						// On success, the uid is stored for later calls and sent to the engine as
						// {"uid": ...} under "LoginRequest". On failure nothing is sent, so the
						// engine gets no reply.
						EyouSDK.getInstance().login(mActivity, new OnLoginListener() {
						        @Override
						        public void onLoginSuccessful(String userId) {
						        	sdkUid = userId;
						        	JSONObject jsonObj = new JSONObject();
						            try{
						            	
						            	Log.i(TAG, "Uid="+sdkUid);
						                jsonObj.put("uid", sdkUid);
						            }catch (Exception e) {
						                e.printStackTrace();
						            }
						            EngineCallback.Do("SDKPlatform", "LoginRequest",jsonObj.toString());
						        }
						        @Override
						        public void onLoginFailed(String s) {
						            //login fail   s:login fail reason
						        }
						});
					}
				});
    		}else if(method_name.equals("SubmitExtendData")){
    			// Copied to a final local so that the anonymous Runnable can capture it.
    			final String param_data =method_param;
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
			    			JSONObject jsonObj = new JSONObject(param_data);
				            String type = jsonObj.getString("type");
				            Log.i(TAG, "type=" + type);
				            // Only type "103" is acted on, and other types are just logged. A
				            // missing "role_id" or "real_server" throws and is caught below,
				            // leaving the stored ids unchanged.
				            if (type.equals("103")) {
				            
					            String roleID = jsonObj.getString("role_id");
					            String serverID = jsonObj.getString("real_server");
					            eyou_server_id = serverID;
					            eyou_role_id = roleID;
					            // The uid passed here is whatever login stored, or an empty string
					            // if login has not succeeded. The listener later sets the four
					            // flags that CallIntFunc reads.
					            EyouSDK.getInstance().initEyouServiceInfo(mActivity, serverID, roleID, sdkUid, new OnActiveListener() {
									@Override
									public void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow) {
										LogUtil.d("isFBshow :"+isFbShow+"＋ isMorePayShow :"+isMorePayShow+
												" isFbEffectShow :"+isFbEffectShow+" isEvalShow :"+isEvalShow);
										app_isFBshow = isFbShow;
										app_isFbEffectShow = isFbEffectShow;
										app_isMorePayShow = isMorePayShow;
										app_isEvalShow = isEvalShow;
									}
								});
				            }
			    		}catch(Exception e){
			    			e.printStackTrace();
			    		}
					}
				});
    			
    			
    		}else if(method_name.equals("FacebookAction")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
		    				// Passes the stored server id, role id and uid, which are empty
		    				// strings if no login or type "103" submission has happened yet.
		    				EyouSDK.getInstance().startForGift(mActivity, eyou_server_id, eyou_role_id, sdkUid,"");
		    			}catch (Exception e) {
		    				e.printStackTrace();
						}
					}
				});
    			
    		}else if(method_name.equals("OtherPayRequest")){
    			mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
		    				EyouSDK.getInstance().morePay(mActivity, eyou_server_id, eyou_role_id, sdkUid,SyConfig.channel);
		    			}catch (Exception e) {
		    				e.printStackTrace();
						}
					}
				});
    			
    		}else if(method_name.equals("OpenGooglePay")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							EyouSDK.getInstance().goGooglePlay(mActivity, mActivity.getPackageName());	
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
    		
    		}else if(method_name.equals("CallEyouGM")){
    			mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							// Falls back to "0" for ids not yet submitted, whereas the other calls
							// pass empty strings.
							String real_eyou_server_id = "0";
							String real_eyou_role_id = "0";
							
							if(!eyou_server_id.equals(""))
							{
								real_eyou_server_id = eyou_server_id;
							}
							if(!eyou_role_id.equals(""))
							{
								real_eyou_role_id = eyou_role_id;
							}
							
							EyouSDK.getInstance().openCustomerService(real_eyou_server_id, real_eyou_role_id, sdkUid);
		    			}catch (Exception e) {
		    				e.printStackTrace();
						}
						
					}
				});
    		
    		}else if(method_name.equals("ShowKRGift")){
    			mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
		    				EyouSDK.getInstance().showKRGift(mActivity, eyou_server_id, eyou_role_id, sdkUid,SyConfig.channel);	
		    			}catch (Exception e) {
		    				e.printStackTrace();
						}
						
					}
				});
    			
    		}else if(method_name.equals("PayRequest")){
    			Log.i(TAG, "PayRequest Start!");
    			final String param_data =method_param;
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							JSONObject jsonObj = new JSONObject(param_data);
							String product_name = jsonObj.getString("product_name");
				            String real_server = jsonObj.getString("real_server");
				            String role_id = jsonObj.getString("role_id");
				            String order_num = jsonObj.getString("order_num");
				            // Order number and channel joined by a dash: order "A1" gives "A1-"
				            // followed by SyConfig.channel.
				            String ctext = order_num+"-"+SyConfig.channel;
				            
				            // Rounds pay_money times 100, then divides by 1000. A pay_money of 199
				            // gives 19900 / 1000 = 19.9, printed as "19.9". A value of 100 gives
				            // 10.0, printed as "10.0", which matches no price in the table.
				            double pay_money = Math.round(jsonObj.getDouble("pay_money")*100)/1000d;
				            String moneyString = String.valueOf(pay_money);
				            String appstore_product_id = jsonObj.getString("appstore_product_id");
				            // An empty appstore_product_id is replaced by the SKU listed for this
				            // price string in SyConfig.appstore_ids.
				            appstore_product_id = getAppstoreId(moneyString,appstore_product_id);
				            Log.i(TAG, "sku："+appstore_product_id+" amount=" + pay_money+" pay_money="+jsonObj.getDouble("pay_money"));
				            
				            PayParam payParam = new PayParam();
				            payParam.serverId = real_server;
				            payParam.roleid = role_id;
				            payParam.sdkuid = sdkUid;
				            payParam.product = product_name;
				            payParam.amount = moneyString;
				            payParam.googleSku = appstore_product_id;
				            payParam.cpOrderId = order_num;
				            payParam.ctext = ctext;
				            // A missing JSON key throws before this point, so an incomplete
				            // request never starts a payment.
				            EyouSDK.getInstance().eyouPay(mActivity, payParam);
				            
			    		}catch (Exception e) {
			    			e.printStackTrace();
						}
						
					}
				});
    			
    		}else if(method_name.equals("SDKExit")){
    			
    			mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The same exit prompt as the terms dialog's back key.
						final ConfirmDialog exitDialog = new ConfirmDialog(mActivity);
						exitDialog.setCancelable(true)
								.setTitle(mActivity.getString(MResource.getIdByName(mActivity, "string", "exit_tip")))
								.setMessage(mActivity.getString(MResource.getIdByName(mActivity, "string", "exit_message")))
								.setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "exit_positive_button")),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												exitDialog.dismiss();
												// Confirming ends the whole process at once, while
												// the negative button only dismisses the dialog.
												android.os.Process.killProcess(android.os.Process.myPid());
											}
										})
								.setNegativeButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "exit_negative_button")),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												exitDialog.dismiss();
											}
										});
						exitDialog.show();
					}
				});
    			
    		}else if(method_name.equals("LoginOut")){
    			
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try
						{
							Log.i(TAG, "LoginOut Start!");
							
							 JSONObject jsonObj = new JSONObject();
					            try {
					            	
					                // The engine is told the player is logged out before the
					                // account switch starts.
					                jsonObj.put("noLogin", 1);
					                EngineCallback.Do("SDKPlatform", "LoginOut",jsonObj.toString());
					            } catch (JSONException e) {
					                e.printStackTrace();
					            }
							// A successful switch reports the new uid through the same
							// "LoginRequest" event as a first login. A failure is only logged and
							// leaves sdkUid holding the old value.
							EyouSDK.getInstance().changeAccountLogin(mActivity,new OnLoginListener() {
							    @Override
							    public void onLoginSuccessful(String userId) {
							    	sdkUid = userId;
							    	JSONObject jsonObj = new JSONObject();
							        try{
							        	
							        	Log.i(TAG, "Uid="+sdkUid);
							            jsonObj.put("uid", sdkUid);
							        }catch (Exception e) {
							            e.printStackTrace();
							        }
							        EngineCallback.Do("SDKPlatform", "LoginRequest",jsonObj.toString());
							        LogUtil.d("changeAccountlogin success,userId:" + sdkUid);
							    }
							
							    @Override
							    public void onLoginFailed(String error) {
							        LogUtil.d("changeAccountlogin login fail:" + error);
							    }
							});
							
						}catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
    			
    		}else if(method_name.equals("RequestAudioPermission")){
    			// Unlike the other requests, this one is not posted to the UI thread: the SDK is
    			// called on the caller's thread.
    			Log.i(TAG, "RequestAudioPermission start");
    			String[] audio_permission = {Manifest.permission.RECORD_AUDIO};
    			EyouSDK.getInstance().requestPermission(audio_permission,  new OnPermissionListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("录音授权成功");
                        // The engine receives "1" when the permission is granted and "0" when it
                        // is denied.
                        EngineCallback.Do("SDKPlatform", "RequestAudioPermission","1");
                    }
                    @Override
                    public void onFail() {
                    	EngineCallback.Do("SDKPlatform", "RequestAudioPermission","0");
                    }
                });
    		
    		}else if(method_name.equals("BindAccount")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
        			
							Log.i(TAG, "BindAccount Start!");
							// Bind results are only logged, and the engine is not notified either
							// way.
							EyouSDK.getInstance().bindAccount(mActivity,sdkUid, new OnBindListener() {
	        				@Override
	        				public void onSuccess(String info) {
	        					//绑定成功
	        					LogUtil.d("slg bind account success:" + info);
	        				}
	        				@Override
	        				public void onFaile(String error) {
	        					//绑定失败
	        					LogUtil.d("slg bind account fail:" + error);
	        				}
							});
        		}catch (Exception e) {
        			e.printStackTrace();
				}
					}
				});
    			
    		}else if(method_name.equals("OpenRate")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
        				
							Log.i(TAG, "openRate Start!");
        				
							EyouSDK.getInstance().openRate(mActivity, eyou_server_id,eyou_role_id, sdkUid);
        				
        				
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
    			
    		}else if(method_name.equals("OpenBbs")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
        				
							Log.i(TAG, "openBbs Start!");
        				
							EyouSDK.getInstance().openBbs(mActivity,eyou_server_id, eyou_role_id, sdkUid);
        				
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
    			
    		}else if(method_name.equals("OpenSNS")){
    			mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
        				
							Log.i(TAG, "openSNS Start!");
        				
							EyouSDK.getInstance().openSNS(mActivity);
        				
        				
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
    			
    		}
    	}catch (Exception e) {
		}
    }
    /**
     * Returns the caller's product id when it is non-blank after trimming. Otherwise it scans
     * SyConfig.appstore_ids for the first row whose first column equals money as an exact string
     * and returns that row's second column. For money "49.9" and an empty id, it returns the SKU
     * in the "49.9" row. If no row matches, the trimmed empty string is returned.
     */
    static String getAppstoreId(String money, String lua_appstore_product_id){
		String appstore_id = lua_appstore_product_id.trim();
		if(appstore_id.equals("")){
			String[][] appstore_ids = SyConfig.appstore_ids;
			boolean hasFound = false;
			for(int m = 0;m<appstore_ids.length;m++){
				for(int n = 0;n<appstore_ids[m].length;n++){
					// Column 0 holds the price. When it matches, the loop continues to column 1
					// and takes that value.
					if(n == 0){
						if(appstore_ids[m][n].equals(money)){
							hasFound = true;
						}
						continue;
					}
					if(!hasFound){
						continue;
					}
					appstore_id = appstore_ids[m][n];
					break;
				}
				// Stops the outer scan once a row has matched, so the first matching row wins.
				if(hasFound){
					break;
				}
			}
		}
		return appstore_id;
	}
    @Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume~");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart~");

	}
	@Override
	public void onRestart(){
		super.onRestart();
		Log.i(TAG, "onRestart~");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause~");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop~");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy~");
		// After the SDK's own cleanup, the process is ended from the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					EyouSDK.getInstance().onDestroy();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG,"requestCode:"+requestCode);
		// Every activity result goes to the SDK as well as to the base class.
		EyouSDK.getInstance().onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * Configuration and focus changes are ignored here, and the base class is not called for them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

}
