/*
 * Shows short messages to the user, either as a Toast or as a ConfirmDialog with an OK button that
 * closes it. showMessage and showMessageRes decide by OS version string and use a dialog only when
 * it is exactly "7.1.1" or "7.1.2"; every other method always uses a dialog. Each OK or cancel
 * closes the dialog it belongs to. Messages arrive
 * as plain text, a string resource id, or a string resource name resolved through MResource.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zalbezo.gp.listener.OnEClickListener;
import com.zalbezo.gp.utils.DeviceInfo;
import com.zalbezo.gp.utils.MResource;

public class ToastUtil {
    public static void showMessage(Activity mActivity, String message) {
//        7.1.1 和 7.1.2 上用自定义弹框，其余用Toast
        if (DeviceInfo.getOsVersion().equals("7.1.1") || DeviceInfo.getOsVersion().equals("7.1.2")) {
            final ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

        }
    }


    public static void showMessageRes(Activity mActivity, int resId) {
        if (DeviceInfo.getOsVersion().equals("7.1.1") || DeviceInfo.getOsVersion().equals("7.1.2")) {
            // The id is turned into text only for the dialog path; the Toast path below passes
            // resId directly.
            String message = mActivity.getResources().getString(resId);

            final ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always shows a dialog, whatever the OS version, unlike showMessage.
     */
    public static void showDialog(Activity mActivity, String message) {
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public static void showTitledDialog(Activity mActivity, String title, String message) {
        // Same as showDialog, with a title set above the message.
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public static void showMessageByKey(Activity mActivity, String key) {
        // key is a string resource name, not an id, so it must exist among the string resources
        // for MResource to resolve it.
        String message = mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", key));
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    public static void showMessageByKeyWithSuffix(Activity mActivity, String key, String suffix) {
        // The suffix is appended with no separator: if the resource text is "Code: " and suffix is
        // "42", the message becomes "Code: 42".
        String message = mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", key))+suffix;
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage(message)
                .setCancelable(true)
                .setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * key is a resource name, as in showMessageByKey. OK runs the caller's onSuccess and then
     * closes; cancel only closes and never calls the listener.
     */
    public static void showConfirmDialog(Activity mActivity, String key, OnEClickListener clickListener) {
        String message = mActivity.getResources().getString(MResource.getIdByName(mActivity, "string", key));
        final ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setMessage(message)
                .setCancelable(true).setPositiveButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "im_ok")),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.onSuccess();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(mActivity.getString(MResource.getIdByName(mActivity, "string", "float_setting_cancel")),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }
}
