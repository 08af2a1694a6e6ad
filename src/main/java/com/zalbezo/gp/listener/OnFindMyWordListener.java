/*
 * Outcome callback: success carries nothing, failure carries an error message.
 */
package com.zalbezo.gp.listener;

public interface OnFindMyWordListener {
    void onSuccess();

    void onFailed(String errmsg);
}
