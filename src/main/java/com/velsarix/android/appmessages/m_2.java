package com.velsarix.android.appmessages;

import com.velsarix.android.models.PNAppMessage;

import org.jetbrains.annotations.NotNull;

public final class m_2 implements o_2 {
  public final n_2 a;
  public final PNAppMessage b;

  /**
   * Both values are stored as given, with no checks.
   */
  public m_2(@NotNull final n_2 presenter,
      @NotNull final PNAppMessage message) {
    this.a = presenter;
    this.b = message;
  }
}
