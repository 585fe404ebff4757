/*
 * Stand-in for Google Play services' SmsRetriever (play-services-auth-api-phone). The retrieved
 * message arrives as a broadcast of SMS_RETRIEVED_ACTION carrying EXTRA_STATUS (a Status) and
 * EXTRA_SMS_MESSAGE; Google's services app, which would send it, is absent here.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
