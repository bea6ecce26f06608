/*
 * Behaves as a plain EditText, inflatable from layout XML through its one two-argument
 * constructor.
 */
package com.rentevan.ssbmantra.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextViewPlus extends EditText {

    public EditTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
