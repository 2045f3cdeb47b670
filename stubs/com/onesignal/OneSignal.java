// Stand-in for the OneSignal push SDK (a push service): startInit(...).init() does nothing.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    private OneSignal() {
    }

    public static Builder startInit(Context context) { return new Builder(); }

    public static final class Builder {
        public void init() {
        }
    }
}
