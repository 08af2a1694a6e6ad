package com.zalbezo.gp.model;

import android.text.TextUtils;

/**
 * One payment request of the game.
 */
public class PayParam {
    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String googleSku;
    public String cpOrderId;
    public String ctext;

    /**
     * True when every field the pay path needs is present (ctext may be empty).
     */
    public boolean checkParam() {
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(sdkuid)
                && !TextUtils.isEmpty(product) && !TextUtils.isEmpty(amount)
                && !TextUtils.isEmpty(googleSku) && !TextUtils.isEmpty(cpOrderId);
    }
}
