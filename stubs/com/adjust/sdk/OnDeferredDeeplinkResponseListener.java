// Stand-in for the Adjust SDK's deferred deep link callback (com.adjust.sdk.OnDeferredDeeplinkResponseListener):
// returning true asks Adjust to open the link.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
