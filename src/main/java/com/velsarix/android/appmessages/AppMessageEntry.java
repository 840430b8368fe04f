/*
 * Pairs an app message with the controller that presents it and can be passed where an
 * AppMessageDismissCallback is expected. Both fields are public and final, so an entry never
 * changes once it is built.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.models.PNAppMessage;

import org.jetbrains.annotations.NotNull;

public final class AppMessageEntry implements AppMessageDismissCallback {
  public final AppMessageController presenter;
  public final PNAppMessage message;

  /**
   * Both values are stored as given, with no checks.
   */
  public AppMessageEntry(@NotNull final AppMessageController presenter,
      @NotNull final PNAppMessage message) {
    this.presenter = presenter;
    this.message = message;
  }
}
