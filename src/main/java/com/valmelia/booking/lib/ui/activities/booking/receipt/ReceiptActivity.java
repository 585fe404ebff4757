/*
 * Hosts the receipt form. createIntent packs the e-mail, booking id and cash flag, onCreate builds
 * a ReceiptFragment from the first two, and the cash flag picks the toolbar title. When the
 * fragment reports a sent receipt, onReceiptSent returns the e-mail to the caller with RESULT_OK
 * and closes the screen.
 */
package com.valmelia.booking.lib.ui.activities.booking.receipt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmelia.booking.core.R;
import com.valmelia.booking.activity.ViewCacheBase;
import com.valmelia.booking.lib.ui.view.EchoToolbar;

public class ReceiptActivity extends ViewCacheBase {

    private static final String EXTRA_BOOKING_ID = "extra_booking_id";
    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_CASH = "extra_cash";

    private ReceiptFragment fragment;

    public static Intent createIntent(Context from, String email, long bookingId, boolean isCash) {
        return new Intent(from, ReceiptActivity.class)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_CASH, isCash)
                .putExtra(EXTRA_BOOKING_ID, bookingId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and it is found again by the same class-name tag.
        if (savedInstanceState == null) {
            // A missing booking id falls back to 0L.
            fragment = ReceiptFragment.newInstance(getIntent().getStringExtra(EXTRA_EMAIL),
                    getIntent().getLongExtra(EXTRA_BOOKING_ID, 0L));
            // commitNow runs the transaction at once instead of on a later pass of the main loop.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, ReceiptFragment.class.getName()).commitNow();
        } else {
            fragment = (ReceiptFragment) getSupportFragmentManager().findFragmentByTag(ReceiptFragment.class.getName());
        }

        injectViews();
    }

    private void injectViews() {
        EchoToolbar toolbar = (EchoToolbar) findViewById(R.id.toolbar);
        // Without the cash extra, the default true picks the cash title.
        toolbar.setTitle(getIntent().getBooleanExtra(EXTRA_CASH, true)
                ? R.string.receipt_title_cash : R.string.receipt_title_non_cash);

        setSupportActionBar(toolbar.getToolbar());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Called by ReceiptFragment; the e-mail goes back to the caller under the "data" key.
     */
    public void onReceiptSent(String email) {
        setResult(RESULT_OK, new Intent().putExtra("data", email));
        finish();
    }
}
