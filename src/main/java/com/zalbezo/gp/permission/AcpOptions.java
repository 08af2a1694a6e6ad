/*
 * Immutable snapshot made by the builder: build() copies the builder's current values into final
 * package-private fields that AcpRequester reads. One builder can build several option sets, and
 * later setter calls on it don't touch sets already built.
 */
package com.zalbezo.gp.permission;

/**
 * What to ask for, and the texts of the rationale and denied dialogs.
 */
public class AcpOptions {
    final String[] permissions;
    final String deniedMessage, deniedCloseButton, deniedSettingButton, rationaleMessage, rationaleButton;

    private AcpOptions(AcpOptionsBuilder builder) {
        permissions = builder.permissions;
        deniedMessage = builder.deniedMessage;
        deniedCloseButton = builder.deniedCloseButton;
        deniedSettingButton = builder.deniedSettingButton;
        rationaleMessage = builder.rationaleMessage;
        rationaleButton = builder.rationaleButton;
    }

    public static class AcpOptionsBuilder {
        /**
         * Defaults to an empty array, so options built without setPermissions ask for nothing and
         * AcpRequester reports onGranted at once.
         */
        private String[] permissions = new String[0];
        /**
         * Each text stays null when its setter is never called.
         */
        private String deniedMessage, deniedCloseButton, deniedSettingButton, rationaleMessage, rationaleButton;

        public AcpOptionsBuilder setPermissions(String... permissions) {
            // Keeps the caller's array itself, so changing its elements afterward changes the
            // request.
            this.permissions = permissions;
            return this;
        }

        public AcpOptionsBuilder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public AcpOptionsBuilder setDeniedCloseButton(String deniedCloseButton) {
            this.deniedCloseButton = deniedCloseButton;
            return this;
        }

        public AcpOptionsBuilder setDeniedSettingButton(String deniedSettingButton) {
            this.deniedSettingButton = deniedSettingButton;
            return this;
        }

        public AcpOptionsBuilder setRationaleMessage(String rationaleMessage) {
            this.rationaleMessage = rationaleMessage;
            return this;
        }

        public AcpOptionsBuilder setRationaleButton(String rationaleButton) {
            this.rationaleButton = rationaleButton;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
