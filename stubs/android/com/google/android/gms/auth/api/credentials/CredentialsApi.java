/*
 * Stand-in for Google Play services' CredentialsApi (play-services-auth). Its hint picker is a
 * screen of Google's services app, which is absent here: the intent it hands out names the picker
 * and the request; whoever answers it returns a Credential under Credential.EXTRA_KEY.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {

    public static final String ACTION_HINT_PICKER = "com.google.android.gms.auth.api.credentials.HINT_PICKER";
    public static final String EXTRA_EMAIL_ADDRESS_IDENTIFIER_SUPPORTED = "email_address_identifier_supported";
    public static final String EXTRA_PHONE_NUMBER_IDENTIFIER_SUPPORTED = "phone_number_identifier_supported";

    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        // Targets this app's own package with its own action, so only an activity of the app can
        // answer, whereas the library opens a picker in Google Play services.
        Intent intent = new Intent(ACTION_HINT_PICKER)
                .setPackage(client.getContext().getPackageName())
                .putExtra(EXTRA_EMAIL_ADDRESS_IDENTIFIER_SUPPORTED, request.isEmailAddressIdentifierSupported())
                .putExtra(EXTRA_PHONE_NUMBER_IDENTIFIER_SUPPORTED, request.isPhoneNumberIdentifierSupported());
        return PendingIntent.getActivity(client.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
