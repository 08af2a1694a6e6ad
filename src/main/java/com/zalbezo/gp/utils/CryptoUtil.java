/*
 * Gives a shared instance that encrypts strings through AesCipher and reads the device's
 * ANDROID_ID.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.provider.Settings;

public class CryptoUtil {
	 private static CryptoUtil instance = null;

	 public static CryptoUtil getInstance() {
	       if(instance == null){
	           synchronized (CryptoUtil.class){
	               if(instance == null){
	                   instance = new CryptoUtil();
	               }
	           }
	       }
	       return instance;
	   }
	 
	 public String encrypt(String str){
		 String encrypted = "";
		 try {
	            // A new AesCipher, and so a new key digest and Cipher, is built on each call.
	            AesCipher aes = new AesCipher();
	            encrypted = aes.encrypt(str);
	        } catch (Exception e) {
	            e.printStackTrace();
	            encrypted = "";
	        }
		 return encrypted;
	 }

    /**
     * 设备唯一标志
     * @param context
     * @return
     */
    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Concatenating with "" turns a null ID into the text "null", so this method never returns
        // null.
        return "" + androidId;
    }

}
