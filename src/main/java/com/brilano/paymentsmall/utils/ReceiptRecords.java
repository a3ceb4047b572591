package com.brilano.paymentsmall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A channel's receipt store: the private SharedPreferences file of the given name.
 */
public class ReceiptRecords {
    private final SharedPreferences m_prefs;

    public ReceiptRecords(Activity activity, String name) {
        m_prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
