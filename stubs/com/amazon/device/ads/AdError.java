// Stand-in for Amazon Publisher Services' bid error (com.amazon.device.ads.AdError): the no-bid answer of DTBAdRequest.
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AdError(" + mMessage + ")";
    }
}
