/*
 * Keeps one lazily created FacebookHelper that owns a static Facebook CallbackManager. init
 * creates the manager and only logs whether the Facebook SDK is already initialized, and
 * onActivityResult forwards activity results to it. Results that arrive before init are dropped,
 * and any exception thrown while forwarding is swallowed.
 */
package com.zalbezo.gp.facebook;

import android.content.Context;
import android.content.Intent;

import com.zalbezo.gp.utils.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class FacebookHelper {
    private static FacebookHelper instance = null;

    /**
     * Static and public, so every caller shares one manager, and each init call replaces it with a
     * new one.
     */
    public static CallbackManager callbackManager;

    public static FacebookHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookHelper.class) {
                if (instance == null) {
                    instance = new FacebookHelper();
                }
            }
        }
        return instance;
    }

    private FacebookHelper() {

    }

    public void init(Context context){
        boolean isInitialize = FacebookSdk.isInitialized();
        LogUtil.d("FacebookInitialize:" + isInitialize);
        callbackManager = CallbackManager.Factory.create();

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("facebook requestCode"+requestCode +"resultCode"+resultCode);

        try{
            if(callbackManager!=null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

        }catch (Exception e){

        }
    }

}
