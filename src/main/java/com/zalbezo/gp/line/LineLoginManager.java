/*
 * Signs a user in through the LINE SDK and hands the LINE user ID and access token to ApiClient,
 * either to log in or to bind an account. login works on a background thread. If the stored token
 * verifies, it reads the token and profile and calls ApiClient on the UI thread. Otherwise it
 * opens the LINE login screen with request code 1100 and saves the requested type in preferences.
 * The host activity must pass its onActivityResult to handleLoginResult, which reads that type
 * back and reports to the listener that login saved in a static field.
 */
package com.zalbezo.gp.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalbezo.gp.account.ApiClient;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.ui.ToastUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;
import java.util.concurrent.Executor;

public class LineLoginManager{

    /**
     * Saved by login so that handleLoginResult, which runs later from the activity result, reports
     * to the same caller. Each login call replaces it.
     */
    public static OnLoginListener loginListener;
    /**
     * Set on every init call. getInstance passes it to init when no instance exists, so init must
     * first be called with a real activity, or the constructor receives null.
     */
    public static Activity activity;

    private static LineLoginManager instance = null;

    /**
     * Lazy, double-checked creation that delegates to init with the last stored activity.
     */
    public static LineLoginManager getInstance(){
        if (instance==null) {
            synchronized (LineLoginManager.class) {
                if (instance==null) {
                    init(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Records the activity even when the instance already exists, so later getInstance calls see
     * the newest one. Only the first call builds the manager.
     */
    public static LineLoginManager init(Activity activity){
        LineLoginManager.activity=activity;
        if (instance==null) {
            synchronized (LineLoginManager.class) {
                if (instance==null) {
                    instance=new LineLoginManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * One LINE client shared by every instance and call, built from the channel_id string
     * resource. login and logout build it themselves if it is still null.
     */
    private static LineApiClient apiClient;

	/**
	 * The channel ID is looked up by resource name through MResource rather than through a
	 * generated R field. The client is built only when none exists yet.
	 */
	public LineLoginManager(Activity activity){
        if(apiClient==null){
            String LINE_CHANNEL_ID = activity.getResources().getString(MResource.getIdByName(activity,"string","channel_id"));
            LogUtil.d("line channel_id:" + LINE_CHANNEL_ID);
            LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity,LINE_CHANNEL_ID);
            apiClient = apiClientBuilder.build();
        }
	}

	/**
	 * type chooses the server call: "login_line" logs in, "bind_line" binds, and any other value
	 * reaches neither. The work runs on AsyncTask's thread pool because the SDK's verify, token
	 * and profile calls go over the network and must stay off the main thread.
	 */
	public void login(final Activity activity, final String type, final OnLoginListener onLoginListener){
        loginListener=onLoginListener;
        ///登陆
        Executor executor= AsyncTask.THREAD_POOL_EXECUTOR;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Read even when the client already exists, because the login intent below needs
                // the channel ID.
                String LINE_CHANNEL_ID = activity.getResources().getString(MResource.getIdByName(activity,"string","channel_id"));
                if(apiClient==null){
                    LogUtil.d("line channel_id:" + LINE_CHANNEL_ID);
                    LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity,LINE_CHANNEL_ID);
                    apiClient = apiClientBuilder.build();
                }
                // Logged only; the branch below depends on isSuccess.
                LineApiResponseCode responseCode = apiClient.verifyToken().getResponseCode();
                LogUtil.d("line responseCode:" + responseCode);
                boolean isSuccess = apiClient.verifyToken().isSuccess();
                // A stored token that verifies skips the LINE login screen.
                if(isSuccess){
                    try {
                        // If any step here throws, for example on null response data, the
                        // exception is printed and control falls through to the login screen below
                        // instead of returning.
                        LineApiResponse<LineAccessToken> accessTokenApiResponse = apiClient.getCurrentAccessToken();
                        LineAccessToken lineAccessToken = accessTokenApiResponse.getResponseData();
                        String accessToken = lineAccessToken.getTokenString();
                        LineApiResponse<LineProfile> profileResponse = apiClient.getProfile();
                        LineProfile profile= profileResponse.getResponseData();
                        String userId = profile.getUserId();
                        LogUtil.d("line login auto");
                        LogUtil.d("line result,userId:" + userId);

                        //发送第三方登陆请求, on the main thread: ApiClient's checks show toasts
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the type captured from this call, not the saved preference.
                                if (type.equals("login_line")) {
                                    ApiClient.getInstance().loginWithLine(activity, userId, accessToken, onLoginListener);
                                } else if (type.equals("bind_line")) {
                                    ApiClient.getInstance().bindLine(activity, userId, accessToken, onLoginListener);
                                }
                            }
                        });
                        // Stops the method here so the login screen is not also opened after an
                        // automatic login.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Only the PROFILE scope is requested, which is what handleLoginResult needs
                    // to read the user ID from the result.
                    LineAuthenticationParams lineAuthenticationParam = new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build();
                    Intent loginIntent = LineLoginApi.getLoginIntent(activity,LINE_CHANNEL_ID, lineAuthenticationParam);
                    // 1100 must match the check in handleLoginResult, which receives this result
                    // through the activity's onActivityResult.
                    activity.startActivityForResult(loginIntent, 1100);
                    // Saved because the outcome arrives in a separate callback that cannot see
                    // this call's type parameter.
                    SpUtil.put(activity, "line_type", type);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

     /**
      * Runs on the thread pool because the SDK logout is a network call. Builds the client first
      * if no login or constructor has done so yet.
      */
     public void logout(final Context context){
         Executor executor= AsyncTask.THREAD_POOL_EXECUTOR;
         executor.execute(new Runnable() {
             @Override
             public void run() {
                 String LINE_CHANNEL_ID = context.getResources().getString(MResource.getIdByName(context,"string","channel_id"));
                 if(apiClient==null){
                     LogUtil.d("line channel_id:" + LINE_CHANNEL_ID);
                     LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context,LINE_CHANNEL_ID);
                     apiClient = apiClientBuilder.build();
                 }
                 apiClient.logout();
             }
         });
            
     }

	/**
	 * Must be called from the activity's onActivityResult, and ignores every request code except
	 * 1100. Takes the token from the client and the profile from the result, reads the saved type,
	 * checks that neither value is empty, and then forwards to ApiClient with the listener that
	 * login stored.
	 */
	public void handleLoginResult(Activity activity,int requestCode, int resultCode, Intent data) {
        if (requestCode == 1100) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            LogUtil.d("LineApiResponseCode:" + result.getErrorData());
            try {
                    if (result.isSuccess()) {
                        // After a successful interactive login the token is read from the client,
                        // while the profile comes from the result itself.
                        LineApiResponse<LineAccessToken> accessTokenApiResponse = apiClient.getCurrentAccessToken();
                        LineAccessToken lineAccessToken = accessTokenApiResponse.getResponseData();
						LineProfile profile = result.getLineProfile();
                        String accessToken = lineAccessToken.getTokenString();
                        String userId = profile.getUserId();
			            // The "" default means a missing preference matches neither branch below,
			            // so nothing is sent.
			            String lineType = (String) SpUtil.get(activity, "line_type", "");
                        LogUtil.d("line_type:" + lineType);
                        LogUtil.d("line result,userId:" + userId);

                        // An empty user ID or token shows a toast, and the listener is not told.
                        if (ZalbeZoUtil.isNullOrEmpty(userId)){
                            ToastUtil.showMessage(activity,activity.getResources().getString(MResource.getIdByName(activity,"string","line_userid_null_text")));
                        }else if(ZalbeZoUtil.isNullOrEmpty(accessToken)){
                            ToastUtil.showMessage(activity,activity.getResources().getString(MResource.getIdByName(activity,"string","line_accesstoken_null_text")));
                        }else{
                            // With no saved listener, no server call is made.
                            if (loginListener!=null){
                                if (lineType.equals("login_line")) {
                                    ApiClient.getInstance().loginWithLine(activity, userId, accessToken, loginListener);
                                } else if (lineType.equals("bind_line")) {
                                    ApiClient.getInstance().bindLine(activity, userId, accessToken, loginListener);
                                }
                            }
                        }
					} else {
                        // Cancelling reports "cancel" with no toast. Any other failure reports the
                        // error data's text and also shows it as a toast.
                        if (result.getResponseCode() == LineApiResponseCode.CANCEL) {
                            if (loginListener!=null){
                                loginListener.onLoginFailed("cancel");
                            }
                        } else {
                            if (loginListener!=null){
                                loginListener.onLoginFailed(result.getErrorData().toString());
                                ToastUtil.showMessage(activity,result.getErrorData().toString());
                            }
                        }
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
