/*
 * Exposes the app's own custom permission name as a string constant for code.
 */
package com.eltavik.voicememo;

public final class Manifest {


  public static final class permission {
    public static final String C2D_MESSAGE="com.eltavik.voicememo.permission.C2D_MESSAGE";
  }
}
