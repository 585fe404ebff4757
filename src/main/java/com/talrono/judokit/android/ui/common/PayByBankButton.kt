/*
 * Hosts a PBBAButton inflated from a layout inside a FrameLayout, and hands enabled state and
 * click listeners to that inner button instead of to the frame.
 */
package com.talrono.judokit.android.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talrono.judokit.android.R
import com.talrono.judokit.android.inflate
import com.zapp.library.merchant.ui.view.PBBAButton

class PayByBankButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(R.layout.pbba_button, true)
    }

    /**
     * The frame's own enabled flag is never changed here.
     */
    override fun setEnabled(enabled: Boolean) {
        findViewById<PBBAButton>(R.id.pbbaButton).isEnabled = enabled
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        findViewById<PBBAButton>(R.id.pbbaButton).setOnClickListener(listener)
    }
}
