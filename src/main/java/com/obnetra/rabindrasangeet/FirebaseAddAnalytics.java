/*
 * Logs the named analytics event with its parameters through the Firebase Analytics instance for
 * the given context.
 */
package com.obnetra.rabindrasangeet;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAddAnalytics {

    public static void AddEventLog(Context context, Bundle params, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
    }
}
