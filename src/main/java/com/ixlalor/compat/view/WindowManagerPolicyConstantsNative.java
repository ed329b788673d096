/*
 * Holds navigation bar mode constants, three ints and three overlay package names, set in a static
 * initializer. Both branches of the Utils.a() check assign identical values in a different order,
 * so the outcome does not depend on that check.
 */
package com.ixlalor.compat.view;

import com.ixlalor.utils.Utils;

public class WindowManagerPolicyConstantsNative {

    /**
     * Each int mode (0, 1, 2) pairs by name with one of the overlay strings below. All six fields
     * are public and non-final, so callers can change them after initialization.
     */
    public static int NAV_BAR_MODE_3BUTTON;
    public static int NAV_BAR_MODE_2BUTTON;
    public static int NAV_BAR_MODE_GESTURAL;
    public static String NAV_BAR_MODE_3BUTTON_OVERLAY;
    public static String NAV_BAR_MODE_2BUTTON_OVERLAY;
    public static String NAV_BAR_MODE_GESTURAL_OVERLAY;

    static {
        if (Utils.a()) {
            NAV_BAR_MODE_3BUTTON = 0;
            NAV_BAR_MODE_2BUTTON = 1;
            NAV_BAR_MODE_GESTURAL = 2;
            NAV_BAR_MODE_3BUTTON_OVERLAY = "com.android.internal.systemui.navbar.threebutton";
            NAV_BAR_MODE_2BUTTON_OVERLAY = "com.android.internal.systemui.navbar.twobutton";
            NAV_BAR_MODE_GESTURAL_OVERLAY = "com.android.internal.systemui.navbar.gestural";
        } else {
            NAV_BAR_MODE_3BUTTON_OVERLAY = "com.android.internal.systemui.navbar.threebutton";
            NAV_BAR_MODE_2BUTTON_OVERLAY = "com.android.internal.systemui.navbar.twobutton";
            NAV_BAR_MODE_GESTURAL_OVERLAY = "com.android.internal.systemui.navbar.gestural";

            NAV_BAR_MODE_GESTURAL = 2;
            NAV_BAR_MODE_2BUTTON = 1;
            NAV_BAR_MODE_3BUTTON = 0;
        }
    }

}
