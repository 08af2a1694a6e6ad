/*
 * Singleton that starts Firebase, records the advertising ID, reads remote purchase flags and
 * turns Google sign-in results into callbacks. init must receive an Activity, because it casts the
 * context before calling setupRemoteConfig. init also starts a background thread that stores the
 * advertising ID through SpUtil under advertId. setupRemoteConfig fetches and activates remote
 * config, and once the fetch finishes either way it logs an analytics event for each of three
 * purchase flags that reads true. onSignInResult handles only request code 9001 and reports
 * through whatever SignInCallback was set beforehand.
 */
package com.zalbezo.gp.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GoogleServiceManager {

    private static GoogleServiceManager instance = null;

    public static GoogleServiceManager getInstance() {
        if (instance == null) {
            synchronized (GoogleServiceManager.class) {
                if (instance == null) {
                    instance = new GoogleServiceManager();
                }
            }
        }
        return instance;
    }



    /**
     * Replaced on each setSignInCallback call, so only the latest callback hears results.
     */
    private SignInCallback callback;

    public void setSignInCallback(SignInCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        FirebaseApp.initializeApp(context);
        LogUtil.d("Firebase Fcm init");
        loadAdvertisingId(context);
        // The cast throws ClassCastException when init is given a context that is not an Activity,
        // such as the application context.
        setupRemoteConfig((Activity) context);
    }
    public void loadAdvertisingId(Context context){
        // The ID lookup blocks on Google Play services, so it runs on a new thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                // Every failure is only printed, which leaves idInfo null, so nothing gets stored.
                try {

                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (idInfo != null) {
                    try {
                        String advertId = idInfo.getId();
                        // String concatenation turns a null ID into the text null rather than
                        // skipping the write.
                        SpUtil.putString(context.getApplicationContext(), "advertId", "" + advertId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }



    public void onSignInResult(int requestCode,int resultCode,Intent data){
        try {
            // Results with any other request code are ignored and no callback fires.
            if (requestCode == 9001) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // Nothing is reported until setSignInCallback has given a callback.
                    if (callback != null) {
                        callback.onSignedIn(acct.getId(), acct.getEmail());
                    }
                } else {
                    if (callback != null) {
                        callback.onError("faile");
                    }
                }
            }
        }catch (Exception e){
            // Any exception from parsing the result or from the callback itself ends here and is
            // reported as an error, so if onSignedIn throws, onError follows.
            e.printStackTrace();
            if (callback != null) {
                callback.onError("faile");
            }
        }

    }

    /**
     * Flag keys are built from the zalbezo_id string, e.g. id 123 gives purchase_3d_123_android.
     */
    public void setupRemoteConfig(Activity context){
        // Minimum fetch interval: within an hour of the last successful fetch, fetchAndActivate
        // uses cached values instead of the server.
        int cacheExpiration = 3600; // 1 hour in seconds.
        final String purchase_3d = "purchase_3d_"+context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_id"))+"_android";
        final String purchase_7d = "purchase_7d_"+context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_id"))+"_android";
        final String purchase_15d = "purchase_15d_"+context.getResources().getString(MResource.getIdByName(context, "string", "zalbezo_id"))+"_android";







        //get remoteConfig

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        // Neither async setup task is awaited before the fetch starts.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from an XML resource; a key that is absent both there and remotely reads
        // false through getBoolean.
        mFirebaseRemoteConfig.setDefaultsAsync(MResource.getIdByName(context, "xml", "remote_config_defaults"));


        // Passing the Activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // Whatever the outcome, the flag checks below still run, so a failed fetch
                        // leaves them reading earlier activated values or defaults.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            LogUtil.d("Config params Successful ");

                        } else {
                            LogUtil.d("Config params failed ");
                        }
                        // firebase event
                        if (mFirebaseRemoteConfig.getBoolean(purchase_3d)){
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            // The event name equals the flag key, and the event carries an empty
                            // bundle.
                            mFirebaseAnalytics.logEvent(purchase_3d, bundle);
                            LogUtil.d("Config params  "+purchase_3d);
                        }
                        if (mFirebaseRemoteConfig.getBoolean(purchase_7d)){
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_7d, bundle);
                            LogUtil.d("Config params  "+purchase_7d);
                        }
                        if (mFirebaseRemoteConfig.getBoolean(purchase_15d)){
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent(purchase_15d, bundle);
                            LogUtil.d("Config params  "+purchase_15d);
                        }
                    }
                });

    }

    /**
     * Implemented by callers of setSignInCallback; onSignedIn receives the account ID and email,
     * and onError receives a fixed message.
     */
    public interface SignInCallback{
        void onSignedIn(String userId, String userEmail);
        void onError(String err);
    }


}
