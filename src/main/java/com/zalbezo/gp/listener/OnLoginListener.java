/*
 * Login outcome: success passes the sdkuid, failure passes a reason.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkuid);

    void onLoginFailed(String reason);
}
