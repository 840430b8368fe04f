/*
 * Maps DeviceOrientation and PNAppMessagePosition constants to case numbers for the orientation
 * and position branches of AppMessageView. Each array is indexed by ordinal, and an entry of 0
 * means the constant has no case. For example, POSITION_MAPPING[CENTER.ordinal()] is 3.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.DeviceOrientation;
import com.velsarix.android.enums.PNAppMessagePosition;

/**
 * Case numbers of the orientation and position `when`s in AppMessageView.
 */
public abstract class AppMessageViewWhenMappings {
  public static final int[] ORIENTATION_MAPPING;
  public static final int[] POSITION_MAPPING;

  static {
    // Sized to the enum, so any constant without an entry below keeps the default 0.
    int[] orientationMapping = new int[DeviceOrientation.values().length];
    // A constant missing at run time throws NoSuchFieldError, which is caught so that slot stays 0
    // instead of class loading failing.
    try {
      orientationMapping[DeviceOrientation.PORTRAIT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      orientationMapping[DeviceOrientation.LANDSCAPE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    ORIENTATION_MAPPING = orientationMapping;
    int[] positionMapping = new int[PNAppMessagePosition.values().length];
    try {
      positionMapping[PNAppMessagePosition.TOP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      positionMapping[PNAppMessagePosition.BOTTOM.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      positionMapping[PNAppMessagePosition.CENTER.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      positionMapping[PNAppMessagePosition.FULLSCREEN.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    POSITION_MAPPING = positionMapping;
  }
}
