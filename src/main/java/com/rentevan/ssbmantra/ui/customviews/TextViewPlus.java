/*
 * Behaves as a plain TextView; its one constructor passes layout XML attributes straight through.
 */
package com.rentevan.ssbmantra.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
