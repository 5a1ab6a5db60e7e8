// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (play-services-auth-api-phone is not on
// the class path). startSmsRetriever() always succeeds and opens a 5-minute window in which one SMS can be
// delivered with SmsRetriever.deliverSms(...); see SmsRetriever.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        SmsRetriever.onRetrieverStarted();
        return Tasks.forResult(null);
    }
}
