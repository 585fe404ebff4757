/*
 * Names each booking option that a dialog can report through onOptionClicked.
 */
package com.valmelia.booking.lib.ui.dialogs

interface OnBookingOptionClickedListener {

    enum class Code {
        SEND_RECEIPT, EDIT, REPEAT, RETURN, CANCEL, CLOSE, EDIT_TIME, CALL
    }

    fun onOptionClicked(code: Code)
}
