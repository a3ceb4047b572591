// Stand-in for Google Mobile Ads' paid-event value (com.google.android.gms.ads.AdValue): micros of a currency.
package com.google.android.gms.ads;

public class AdValue {
    private final String mCurrencyCode;
    private final long mValueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public long getValueMicros() {
        return mValueMicros;
    }
}
