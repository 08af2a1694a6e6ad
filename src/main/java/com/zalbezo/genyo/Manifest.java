/*
 * Holds the package's cloud-to-device message permission name as a constant.
 */
package com.zalbezo.genyo;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalbezo.genyo.permission.C2D_MESSAGE";
  }
}
