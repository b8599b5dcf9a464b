/*
 * Holds the app's custom push-message permission name as one constant.
 */
package com.meldarix.wlhy.vhc;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.hskj.wlhy.vhc.permission.JPUSH_MESSAGE";
  }
}
