package com.zalbezo.gp.listener;

/**
 * Listener of the other (web) payment; the SDK reports nothing through it.
 */
public interface OnMorePayListener {
}
