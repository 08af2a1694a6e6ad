/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into a system
 * notification that opens the app's launcher activity. onMessageReceived reads a "body" and an
 * optional "sound" from the data payload and, separately, the body of any notification payload.
 * Each body it finds goes through sendNotification, which builds the tap intent, chooses the sound
 * URI and hands both to the NotificationView singleton for posting. onNewToken forwards each
 * refreshed registration token to sendRegistrationToServer.
 */
package com.zalbezo.gp.push;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zalbezo.gp.ui.NotificationView;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG="MyFirebaseMsgService";
    /**
     * Data and notification payloads are checked independently, so a message carrying both posts
     * twice. Both posts use the same NotificationView notifyID, so the second replaces the first
     * on screen.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        LogUtil.d("FROM"+remoteMessage.getData());
        if(remoteMessage.getData().size()>0){
            LogUtil.d("Message data payload: "+remoteMessage.getData());
            String body=remoteMessage.getData().get("body");
            if(body!=null){
                String sound=remoteMessage.getData().get("sound");
                // A missing or empty "sound" becomes "0", which sendNotification treats like any
                // value other than "1": it plays the default notification tone.
                if(sound==null||sound.equals("")){
                    sound="0";
                }
                sendNotification(body,sound);
            }
        }if(remoteMessage.getNotification()!=null){
            // Notification payloads carry no sound choice here, so they always get the default
            // tone through "0".
            LogUtil.d("Message Notification Body: "+remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody(),"0");

        }


        // Also if you intend on generating your own notifications as a result of a received FCM
        // message, here is where that should be initiated. See sendNotification method below.
    }

    /**
     * Firebase calls this when the registration token is issued or rotated.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtil.d("Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
    /**
     * Only sound "1" selects the app's own raw sound resource, resolved by name through MResource
     * into an android.resource URI. Any other string, such as "0", uses the system default
     * notification sound.
     */
    private void sendNotification(String messageBody,String sound){


        // The PendingIntent opens the game's launcher activity with request code 0. FLAG_ONE_SHOT
        // lets the intent fire only once.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP finishes any activities stacked above an already running launcher activity in
        // its task, so the tap returns to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require on every
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri= null;
        if(sound.equals("1")){
            defaultSoundUri= Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" +
                    MResource.getIdByName(getApplicationContext(),"raw","abcd"));
        }else {
            defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        NotificationView.getInstance(this).sendNotification(defaultSoundUri,pendingIntent,messageBody);
    }
}
