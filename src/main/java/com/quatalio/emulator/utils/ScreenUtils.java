/*
 * Screen measures in pixels. dpToPx scales by the context's display density, while the height and
 * status bar size come from the system resources and need no context.
 */
package com.quatalio.emulator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The system status bar height in pixels, 0 if the system has none. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // The dimen is looked up by name in the android package; a missing resource gives id 0,
        // hence the fallback to 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
