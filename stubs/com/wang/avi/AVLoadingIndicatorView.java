// Stand-in for the AVLoadingIndicatorView library (not served by the registry): the platform's
// indeterminate ProgressBar, inflated from XML.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
