/*
 * Holds one permission-name string constant, nested under permission, for other code to reference.
 */
package com.quarebex.coolelf;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.quarebex.coolelf.permission.JPUSH_MESSAGE";
  }
}
