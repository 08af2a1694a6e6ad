/*
 * Marker interface that declares no methods.
 */
package com.zalbezo.gp.listener;

public interface BaseListener {

}
