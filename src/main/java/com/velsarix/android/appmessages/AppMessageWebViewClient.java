/*
 * Tells a message view when its web page has finished loading by calling that view's
 * onContentLoaded, so the view learns its content is ready. Page starts get only the default
 * WebViewClient handling.
 */
package com.velsarix.android.appmessages;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppMessageWebViewClient extends WebViewClient {
  public final AppMessageView messageView;

  @Override
  public final void onPageFinished(@Nullable final WebView view, @Nullable final String url) {
    super.onPageFinished(view, url);
    this.messageView.onContentLoaded();
  }

  @Override
  public final void onPageStarted(@Nullable final WebView view, @Nullable final String url, @Nullable final Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  /**
   * The view given here is the one told about every finished load.
   */
  public AppMessageWebViewClient(@NotNull final AppMessageView messageView) {
    super();
    this.messageView = messageView;
  }
}
