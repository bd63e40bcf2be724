// Stand-in for Microsoft Clarity's Clarity (served by no registry): records nothing.
package com.microsoft.clarity;

import android.content.Context;

public class Clarity {

    public static boolean initialize(Context context, ClarityConfig config) {
        return false;
    }
}
