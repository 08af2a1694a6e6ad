/*
 * Reports battery level to the game. InitBatteryState registers a receiver for the sticky
 * ACTION_BATTERY_CHANGED broadcast, so the current state arrives at once. Each delivery is sent
 * through EngineCallback as BatteryModule/BatteryCallback.
 */
package Device;

import Common.EngineCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BatteryData {

    private static BroadcastReceiver bcReceiver;

    public static boolean InitBatteryState(Context context){

        bcReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing level extra reports 0; the raw level is sent as a decimal string
                // without scaling.
                int level=intent.getIntExtra("level",0);
                EngineCallback.Do("BatteryModule", "BatteryCallback", level+"");
            }
        };

        context.registerReceiver(bcReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Log.i("Battery","Battery Receiver started!");
        return true;
    }
}
