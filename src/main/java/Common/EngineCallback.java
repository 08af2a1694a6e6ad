/*
 * Sends results from native code back to the game: Do wraps module, func and data in a JSON object
 * and delivers it as a Unity message.
 */
package Common;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class EngineCallback {

    public static void Do(String module, String methodName, String data)
    {
        JSONObject json=new JSONObject();
        try {
            json.put("module",module);
            json.put("func",methodName);
            json.put("data",data);

            // The Unity side must have an object named SDKManager with a CallGameFunc method. data
            // always travels as a string, even for numbers such as a battery level of "87".
            UnityPlayer.UnitySendMessage("SDKManager", "CallGameFunc", json.toString());
            Log.i("EngineCallback", "EngineCallback:"+json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void SetCrashReportUser(String user_info){
    }
}
