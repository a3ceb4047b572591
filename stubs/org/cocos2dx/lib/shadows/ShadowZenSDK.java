// Stand-in for the script side of the engine (the JavaScript game running in Cocos2d-x): a Robolectric shadow of the
// native methods of ZenSDK, registered in robolectric.properties. Each call is printed as "script <- ..." and kept in
// `calls` for tests.
package org.cocos2dx.lib.shadows;

import com.brilano.zensdk.ZenSDK;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenSDK.class, isInAndroidSdk = false)
public class ShadowZenSDK {
    /** Every call that reached the script side, as printed; shared with ShadowAdsManager. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void receive(String call) {
        calls.add(call);
        System.out.println("script <- " + call);
    }

    @Implementation
    protected static void callJS(String callback, String details) {
        receive("ZenSDK.callJS(" + callback + ", " + details + ")");
    }

    @Implementation
    protected static void OnNativeShareResult(int resultCode, String details) {
        receive("ZenSDK.OnNativeShareResult(" + resultCode + ", " + details + ")");
    }

    @Implementation
    protected static void OnAccountPickerResult(int resultCode, String accountName) {
        receive("ZenSDK.OnAccountPickerResult(" + resultCode + ", " + accountName + ")");
    }

    @Implementation
    protected static void openAppByRewardKey(String rewardKey) {
        receive("ZenSDK.openAppByRewardKey(" + rewardKey + ")");
    }

    @Implementation
    protected static void OnIsDomainAvailable(String host, boolean status) {
        receive("ZenSDK.OnIsDomainAvailable(" + host + ", " + status + ")");
    }

    @Implementation
    protected static void setUrlParameters(String param) {
        receive("ZenSDK.setUrlParameters(" + param + ")");
    }
}
