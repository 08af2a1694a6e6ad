/*
 * A helper activity that routes its lifecycle and result callbacks to the AcpRequester held by
 * PermissionManager, so the requester has an activity through which to request permissions and
 * receive their results. Readiness is reported on first creation and again whenever the running
 * activity receives a new intent. Permission results and activity results are passed through
 * without change.
 */
package com.zalbezo.gp.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class AcpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window ignores touch input, so the user cannot interact with this helper screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Skipped when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            PermissionManager.getInstance(this).getCore().onActivityReady(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PermissionManager.getInstance(this).getCore().onActivityReady(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance(this).getCore().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionManager.getInstance(this).getCore().onActivityResult(requestCode, resultCode, data);
    }
}
