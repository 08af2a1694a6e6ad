/*
 * Holds one request's options, listener and host activity as state shared across the steps, and
 * every entry point is synchronized on the requester. request() starts the flow, and the activity
 * passed to onActivityReady asks the system. The permission reply and the return from settings
 * both end in finish(), which clears the listener so any later callback for that request is
 * ignored.
 */
package com.zalbezo.gp.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one permission request: granted at once when nothing is missing, else through AcpActivity
 * (rationale dialog when the system asks for one, the system request, then the denied dialog with
 * close / settings). The listener hears onGranted or onDenied once per request.
 */
public class AcpRequester {
    /**
     * These request codes tell the system's permission reply apart from the return from the
     * settings page.
     */
    static final int REQUEST_CODE_PERMISSION = 0x38;
    static final int REQUEST_CODE_SETTING = 0x39;
    private final Context context;
    private AcpOptions options;
    private AcpListener listener;
    private Activity activity;

    AcpRequester(Context context) {
        this.context = context;
    }

    /**
     * A call while another request is pending replaces its options and listener, so the earlier
     * listener is never called.
     */
    synchronized void request(AcpOptions options, AcpListener listener) {
        this.options = options;
        this.listener = listener;
        if (missingPermissions().isEmpty()) {
            listener.onGranted();
            return;
        }
        // NEW_TASK is needed because the context may not be an activity.
        context.startActivity(new Intent(context, AcpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    synchronized void onActivityReady(Activity activity) {
        this.activity = activity;
        // No live request (nothing requested yet, or finish() already cleared the listener), so
        // the activity is just closed.
        if (options == null || listener == null) {
            activity.finish();
            return;
        }
        final List<String> missing = missingPermissions();
        boolean rationale = false;
        // One permission needing a rationale is enough to show the dialog, which then asks for all
        // missing permissions together.
        for (String permission : missing) {
            rationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (!rationale) {
            requestPermissions(missing);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(options.rationaleMessage)
                .setCancelable(false)
                .setPositiveButton(options.rationaleButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(missing);
                    }
                }).show();
    }

    synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and replies after the request has ended, are dropped; grantResults
        // is never read.
        if (requestCode != REQUEST_CODE_PERMISSION || listener == null) {
            return;
        }
        // Read back from the system, so an interrupted request (empty arrays) counts as denied.
        final List<String> denied = missingPermissions();
        if (denied.isEmpty()) {
            finish(null);
            return;
        }
        // The dialog is not cancelable, so the request ends only through one of its two buttons,
        // or through settings and onActivityResult.
        new AlertDialog.Builder(activity)
                .setMessage(options.deniedMessage)
                .setCancelable(false)
                .setNegativeButton(options.deniedCloseButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(denied);
                    }
                })
                .setPositiveButton(options.deniedSettingButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_CODE_SETTING);
                    }
                }).show();
    }

    /**
     * Back from the settings page: reports what is granted now.
     */
    synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, or no live request, closes the activity without reporting.
        if (requestCode != REQUEST_CODE_SETTING || listener == null) {
            activity.finish();
            return;
        }
        List<String> missing = missingPermissions();
        finish(missing.isEmpty() ? null : missing);
    }

    private void requestPermissions(List<String> permissions) {
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    /**
     * Keeps the order of options.permissions: asking for CAMERA and RECORD_AUDIO with only CAMERA
     * granted gives [RECORD_AUDIO]. It reads options, so a request must have been made first.
     */
    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Reports granted (denied == null) or denied, ends the request and closes AcpActivity.
     */
    private void finish(List<String> denied) {
        // The listener is cleared before the callback runs, so a new request started from inside
        // the callback keeps its own listener (the lock is reentrant).
        AcpListener done = listener;
        listener = null;
        activity.finish();
        if (denied == null) {
            done.onGranted();
        } else {
            done.onDenied(denied);
        }
    }
}
