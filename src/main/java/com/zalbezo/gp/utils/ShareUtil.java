/*
 * Opens the system share sheet for an image file at a given path. A missing file is reported with
 * a toast, and nothing is shared. When both the app's target SDK and the device are at API 24 or
 * higher, the image is first inserted into MediaStore and shared by its content URI. Otherwise a
 * file URI points at the file directly.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareUtil{
    // 分享图片
    public static void shareImage(Context context, String pic) {
        File newfile = pic == null ? null : new File(pic);
        if (newfile == null || !newfile.exists()) {
            Toast.makeText(context, "file not exists", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (null != pic) {
            try {
                //针对7.0以上的文件权限问题
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int targetSdkVersion = applicationInfo.targetSdkVersion;
                Uri imageUrl;
                // Both checks are needed, because file URIs in intents are rejected on API 24 and
                // up only for apps that target 24 or higher.
                if (targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            newfile.getAbsolutePath(), "pangu", null);
                    // insertImage returns null when the insert fails, and sharing stops then.
                    if (url == null) {
                        Toast.makeText(context, "image not saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imageUrl = Uri.parse(url);

                } else {
                    File imgFile = new File(pic);
                    imageUrl = Uri.fromFile(imgFile);
                }

                intent.putExtra(Intent.EXTRA_STREAM, imageUrl);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // NEW_TASK lets a non-Activity Context start the share activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
