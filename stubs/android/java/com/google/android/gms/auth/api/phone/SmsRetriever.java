// Stand-in for com.google.android.gms.auth.api.phone.SmsRetriever (play-services-auth-api-phone is not on the
// class path). There is no SMS inbox here. As with the library, a started retriever waits up to 5 minutes for one
// message; a test hands it one with
//     SmsRetriever.deliverSms(context, "<#> Your code: 1234 ...");
// which, while a retriever is waiting, sends the broadcast the library sends (action SMS_RETRIEVED_ACTION, extras
// EXTRA_STATUS = Status.RESULT_SUCCESS and EXTRA_SMS_MESSAGE = the text, to this app's package) and returns true;
// with no retriever waiting it sends nothing and returns false. SmsRetriever.deliverTimeout(context) sends the
// TIMEOUT status instead, as the library does when the 5 minutes run out. Run the main looper afterwards so the
// receiver gets it.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private static final long WAIT_MS = 5 * 60 * 1000L;
    private static long startedAt = -1L;

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }

    static synchronized void onRetrieverStarted() {
        startedAt = SystemClock.elapsedRealtime();
    }

    private static synchronized boolean takeWaitingRetriever() {
        boolean waiting = startedAt >= 0 && SystemClock.elapsedRealtime() - startedAt <= WAIT_MS;
        startedAt = -1L;
        return waiting;
    }

    /** Stand-in only: delivers one SMS to the waiting retriever; see the top of this file. */
    public static boolean deliverSms(Context context, String message) {
        if (!takeWaitingRetriever()) {
            return false;
        }
        Intent intent = new Intent(SMS_RETRIEVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(EXTRA_SMS_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }

    /** Stand-in only: ends the waiting retriever with the TIMEOUT status; false when none was waiting. */
    public static boolean deliverTimeout(Context context) {
        if (!takeWaitingRetriever()) {
            return false;
        }
        Intent intent = new Intent(SMS_RETRIEVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT));
        context.sendBroadcast(intent);
        return true;
    }
}
