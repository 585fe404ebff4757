/*
 * Abstract receiver: subclasses implement onSmsReceived, and onReceive extracts the text. It
 * compares the intent's action with the two supported actions and ignores any other. For each
 * broadcast, onSmsReceived is called at most once and never with null.
 */
package com.valmelia.booking.lib.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Hands the text of an incoming SMS to onSmsReceived: from the SMS retriever's broadcast (when its
 * status is success) or from the system's SMS-received broadcast.
 */
public abstract class SmsReceiver extends BroadcastReceiver {

    public abstract void onSmsReceived(String code);

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = null;
        // On the retriever path, missing extras, a missing status or a non-success status all
        // leave message null, so nothing is delivered.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = extras != null ? (Status) extras.get(SmsRetriever.EXTRA_STATUS) : null;
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                // Extras cannot be null here, because status could only be non-null when it was
                // read from them.
                message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            }
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            // A long SMS can arrive in several parts. Their bodies are joined in order, and null
            // parts or null bodies are skipped.
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // A null or empty array leaves message null, so nothing is delivered.
            if (messages != null && messages.length > 0) {
                StringBuilder body = new StringBuilder();
                for (SmsMessage sms : messages) {
                    if (sms != null && sms.getMessageBody() != null) {
                        body.append(sms.getMessageBody());
                    }
                }
                // The result is non-null even when every part was skipped, so the subclass can
                // receive empty text.
                message = body.toString();
            }
        }
        if (message != null) {
            onSmsReceived(message);
        }
    }
}
