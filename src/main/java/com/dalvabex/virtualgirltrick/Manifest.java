/*
 * Holds one permission name, built on the app's package, as a constant.
 */
package com.dalvabex.virtualgirltrick;

 public final class Manifest {
  public static final class permission {

    public static final String C2D_MESSAGE = "com.dalvabex.virtualgirltrick.permission.C2D_MESSAGE";
  }
}
