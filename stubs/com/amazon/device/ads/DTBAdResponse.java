// Stand-in for Amazon Publisher Services' bid response (com.amazon.device.ads.DTBAdResponse): only the type; the
// stand-in never bids.
package com.amazon.device.ads;

public class DTBAdResponse {
    private DTBAdResponse() {
    }
}
