package com.zalbezo.gp.listener;

/**
 * Activation result: the Facebook, more-pay, Facebook-effect and rating flags.
 */
public interface OnActiveListener {
    void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow);
}
