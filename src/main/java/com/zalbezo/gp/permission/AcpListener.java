/*
 * AcpRequester reports to it once: onGranted, or onDenied with the missing permissions.
 */
package com.zalbezo.gp.permission;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
