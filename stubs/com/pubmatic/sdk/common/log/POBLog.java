// Stand-in for OpenWrap's logger (PubMatic SDK, not served here): formats the message and writes
// it to the platform log under the given tag.
package com.pubmatic.sdk.common.log;

import android.util.Log;

public final class POBLog {

    private POBLog() {
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    // A message whose placeholders do not match its arguments is logged as written.
    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            return message;
        }
    }
}
