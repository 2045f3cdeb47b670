// Stand-in for Google Sign-In's SignInButton: a plain button.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Ignored here; the real button changes size.
     */
    public void setSize(int size) {
    }
}
