package com.velsarix.android;

public abstract class b0_2 {
  public static final a0_2 a;
  public static final String b;

  public b0_2() {
  }

  static {
    // The single instance is created once, when the class is first loaded.
    a = new a0_2();
    b = a.getClass().getSimpleName();
  }
}
