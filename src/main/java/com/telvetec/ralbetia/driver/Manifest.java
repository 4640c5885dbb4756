/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.telvetec.ralbetia.driver;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.padambus.android_driver.Wdw_Now.permission.C2D_MESSAGE";
  }
}
