package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.MResource;

public class DialogBuilder {

    /**
     * Message with an OK button and, only when a negative listener is set, a cancel button
     * (without one the dialog is a forced choice). Back can't close it.
     */
    public static class AlertBuilder {
        private final Context context;
        private final AlertDialog.Builder builder;

        public AlertBuilder(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context).setCancelable(false);
        }

        public AlertBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public AlertBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(MResource.getIdByName(context, "string", "im_ok"), listener);
            return this;
        }

        public AlertBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(MResource.getIdByName(context, "string", "float_setting_cancel"), listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
