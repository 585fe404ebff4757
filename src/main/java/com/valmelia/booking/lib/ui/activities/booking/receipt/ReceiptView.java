/*
 * Adds the success callback that carries the sent e-mail address.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import com.valmelia.booking.resources.view.BaseView;

public interface ReceiptView extends BaseView {
    void onReceiptSent(String email);
}
