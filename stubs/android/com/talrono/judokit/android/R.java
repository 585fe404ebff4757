/*
 * Stand-in for the card-payment SDK's R (com.talrono.judokit): its resources the app reads. They are
 * the app's own, in src/main/res (layout/pbba_button.xml), so the ids come from the app's R.
 */
package com.talrono.judokit.android;

public final class R {

    private R() {
    }

    public static final class layout {
        public static final int pbba_button = com.valmelia.booking.R.layout.pbba_button;

        private layout() {
        }
    }

    public static final class id {
        public static final int pbbaButton = com.valmelia.booking.R.id.pbbaButton;

        private id() {
        }
    }
}
