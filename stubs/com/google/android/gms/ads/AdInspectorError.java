// Stand-in for Google Mobile Ads' ad inspector error (com.google.android.gms.ads.AdInspectorError): only the type; the
// stand-in inspector always closes without one.
package com.google.android.gms.ads;

public interface AdInspectorError {
    String getMessage();
}
