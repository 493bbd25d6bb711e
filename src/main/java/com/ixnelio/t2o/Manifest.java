/*
 * Holds permission name strings as constants, grouped in a nested permission class.
 */
package com.ixnelio.t2o;

public final class Manifest {
  public static final class permission {
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    public static final String t2o = "getui.permission.GetuiService.com.explore.t2o";
  }
}
