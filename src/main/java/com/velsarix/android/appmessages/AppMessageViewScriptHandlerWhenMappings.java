/*
 * Maps enum constants to small case numbers for the response-source and action branches of
 * AppMessageViewScriptHandler. Each array is indexed by a constant's ordinal and holds that
 * constant's case number, with 0 meaning the constant has no case. For example,
 * ACTION_MAPPING[IAM_CLOSE.ordinal()] is 4.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.PNAppMessageActionIdentifier;
import com.velsarix.android.models.ResponseSource;

/**
 * Case numbers of the response-source and action `when`s in AppMessageViewScriptHandler.
 */
public abstract class AppMessageViewScriptHandlerWhenMappings {
  public static final int[] RESPONSE_SOURCE_MAPPING;
  public static final int[] ACTION_MAPPING;

  static {
    // The array is sized to the enum, so every ordinal is a valid index and unlisted constants
    // keep the default 0.
    int[] responseSourceMapping = new int[ResponseSource.values().length];
    // If the constant is missing from the enum at run time, NoSuchFieldError is caught, that slot
    // stays 0 and class initialization still succeeds.
    try {
      responseSourceMapping[ResponseSource.WINDOW_RESIZE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    RESPONSE_SOURCE_MAPPING = responseSourceMapping;
    int[] actionMapping = new int[PNAppMessageActionIdentifier.values().length];
    try {
      actionMapping[PNAppMessageActionIdentifier.PAGE_LOAD_COMPLETED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      actionMapping[PNAppMessageActionIdentifier.IAM_PRIMARY.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      actionMapping[PNAppMessageActionIdentifier.IAM_SECONDARY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      actionMapping[PNAppMessageActionIdentifier.IAM_CLOSE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      actionMapping[PNAppMessageActionIdentifier.NONE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    ACTION_MAPPING = actionMapping;
  }
}
