/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.welvobex.phonebookios9;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.welvobex.phonebookios9.permission.C2D_MESSAGE";
  }
}
