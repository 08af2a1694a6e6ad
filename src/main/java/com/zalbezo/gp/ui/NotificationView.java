/*
 * Posts the app's status-bar notifications through a lazily created, process-wide singleton.
 * getInstance keeps the Context from its first call, and every resource (title, icons, channel id)
 * is looked up by name through MResource against that Context. sendNotification picks a builder by
 * SDK level. From Android 8.0 it first creates the channel and uses getChannelNotification; below
 * that it uses the channel-less getNotification, and both builders set the same title, text,
 * icons, sound and tap intent. Each post goes to the cached NotificationManager under notifyID.
 */
package com.zalbezo.gp.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zalbezo.gp.utils.MResource;

public class NotificationView {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NotificationView instance=null;
    private NotificationManager manager;
    private Context mContext;
    public Notification notification;
    /**
     * Every post uses this one id, so a new notification replaces the previous one instead of
     * stacking.
     */
    public static  int notifyID=0;
    /**
     * Used as the user-visible channel name on Android 8.0 and later.
     */
    public static final String name="EYOU";
    /**
     * Only the first caller's Context is stored. Once the instance exists, later Context arguments
     * are ignored.
     */
    public static NotificationView getInstance(Context mContext){
        if (instance==null){
            synchronized (NotificationView.class){
                if (instance==null)
                    instance=new NotificationView(mContext);
            }
        }
        return instance;

    }
    /**
     * Public, so direct construction bypasses the cached instance and gets its own manager.
     */
    public NotificationView(Context mContext){
        this.mContext=mContext;

    }
    /**
     * Runs before every post on Android 8.0 and later. Creating a channel whose id already exists
     * does not reset the settings the user chose for it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel(){
        String id = mContext.getString(
                MResource.getIdByName(mContext, "string", "default_notification_channel_id"));
        NotificationChannel channel=new NotificationChannel(id,name,NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel);
    }

    /**
     * Fetched once from the stored Context and reused for all later posts.
     */
    private NotificationManager getManager(){
        if (manager==null){
            manager=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        return manager;
    }

    /**
     * The channel id matches the one createNotificationChannel registers, because both read the
     * same string resource. setAutoCancel removes the notification when it is tapped.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(Uri sound, PendingIntent pendingIntent, String messageBody){
        String channelId = mContext.getString(MResource.getIdByName(mContext, "string", "default_notification_channel_id"));
        return new Notification.Builder(mContext,channelId)
                .setContentTitle(mContext.getString(MResource.getIdByName(mContext, "string", "app_name")))
                .setContentText(messageBody)
                .setSmallIcon(MResource.getIdByName(mContext,"drawable","zalbezo"))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext,"drawable","app_icon")))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

    }

    /**
     * Used before Android 8.0, which has no channels, so the builder takes only the Context.
     */
    public Notification.Builder getNotification(Uri sound,PendingIntent pendingIntent,String messageBody){
        return new Notification.Builder(mContext)
                .setContentTitle(mContext.getString(MResource.getIdByName(mContext, "string", "app_name")))
                .setContentText(messageBody)
                .setSmallIcon(MResource.getIdByName(mContext,"drawable","zalbezo"))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),MResource.getIdByName(mContext,"drawable","app_icon")))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);
    }

    /**
     * Requires API 16 because Notification.Builder.build() was added there.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void sendNotification(Uri sound, PendingIntent pendingIntent, String messageBody){
        // The version check keeps the channel-only APIs off older devices. The built result is
        // also kept in the public notification field.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            createNotificationChannel();
            notification=getChannelNotification(sound,pendingIntent,messageBody).build();
            getManager().notify(notifyID,notification);
        }else {
            notification=getNotification(sound,pendingIntent,messageBody).build();
            getManager().notify(notifyID,notification);

        }
    }
}
