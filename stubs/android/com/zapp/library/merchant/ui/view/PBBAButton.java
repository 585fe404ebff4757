/*
 * Stand-in for the bank-app pay button (com.zapp.library.merchant, not served by any registry): a
 * plain button standing for the Pay by Bank app button. The bank app is a billing service and absent
 * here; the button only takes clicks and its enabled state, and pays nothing itself.
 */
package com.zapp.library.merchant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PBBAButton extends Button {

    public PBBAButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PBBAButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("Pay by Bank app");
        setAllCaps(false);
    }
}
