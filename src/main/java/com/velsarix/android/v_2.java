package com.velsarix.android;

public abstract class v_2 {
  public static final u_2 a;

  public v_2() {
  }

  static {
    // Single shared instance, created when the class is first loaded.
    a = new u_2();
  }
}
