package com.velsarix.android;

public final class r1 extends com.velsarix.android.wrappers.j_2 {
  public r1() {
    // Passes q1.a to the superclass and adds no behaviour of its own.
    super(q1.a);
  }
}
