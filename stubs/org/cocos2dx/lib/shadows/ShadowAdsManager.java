// Stand-in for the script side of the engine's ad callbacks: a Robolectric shadow of AdsManager's native CallbackEntry,
// registered in robolectric.properties. Calls are printed and kept in ShadowZenSDK.calls.
package org.cocos2dx.lib.shadows;

import com.peltavo.newads.AdsManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdsManager.class, isInAndroidSdk = false)
public class ShadowAdsManager {
    @Implementation
    protected static void CallbackEntry(String cbMsg) {
        ShadowZenSDK.receive("AdsManager.CallbackEntry(" + cbMsg + ")");
    }
}
