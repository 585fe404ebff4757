/*
 * Reformats the expiry field after each edit. beforeTextChanged records whether the edit removed
 * characters. afterTextChanged strips slashes, keeps at most four digits and puts a slash after
 * the month.
 */
package com.valmelia.booking.lib.utils.format;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card expiry field in the form "MM/YY": the slash follows the month as the user types.
 */
public class ExpiryDateFormatter implements TextWatcher {

    private boolean formatting;
    private boolean deleting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // An edit counts as deleting when it removes more characters than it inserts.
        deleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace("/", "");
        StringBuilder formatted = new StringBuilder();
        // Characters past the fourth are dropped; for example, 12345 becomes 12/34.
        for (int i = 0; i < digits.length() && i < 4; i++) {
            if (i == 2) {
                formatted.append('/');
            }
            formatted.append(digits.charAt(i));
        }
        // A slash right after the month is added while typing, not while deleting.
        if (digits.length() == 2 && !deleting) {
            formatted.append('/');
        }
        if (!formatted.toString().equals(s.toString())) {
            // The flag makes the nested afterTextChanged call caused by replace return at once.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
