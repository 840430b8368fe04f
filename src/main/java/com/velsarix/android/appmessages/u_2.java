package com.velsarix.android.appmessages;

import com.velsarix.android.m0_2;

import org.jetbrains.annotations.NotNull;

public final class u_2 implements m0_2 {
  public final l0_2 a;

  /**
   * Keeps the callback as given; nothing else is stored.
   */
  public u_2(@NotNull final l0_2 callback) {
    this.a = callback;
  }
}
