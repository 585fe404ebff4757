/*
 * Rebuilds the field's text after every edit. removeFormatting strips the separators,
 * afterTextChanged puts a space before every fourth digit, and the formatting flag keeps the
 * replacement from re-entering the watcher.
 */
package com.valmelia.booking.lib.utils.format;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups the digits of a card number field in fours ("4111 1111 1111 1111") as the user types.
 */
public class CardNumberFormatter implements TextWatcher {

    private static final char SEPARATOR = ' ';

    private boolean formatting;

    /**
     * The bare digits of a formatted number.
     */
    public static String removeFormatting(String text) {
        // Only spaces are removed; characters such as dashes or letters stay in the result and are
        // grouped like digits.
        return text == null ? "" : text.replace(String.valueOf(SEPARATOR), "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = removeFormatting(s.toString());
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For example, eight digits 41111111 become 4111 1111, with no trailing space after a
            // full group.
            if (i > 0 && i % 4 == 0) {
                formatted.append(SEPARATOR);
            }
            formatted.append(digits.charAt(i));
        }
        // Replacing only when the text differs leaves an already formatted text untouched, and
        // stops a loop of nested edits.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
