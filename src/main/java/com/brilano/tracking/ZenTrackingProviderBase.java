/*
 * Base for tracking providers: onCreate logs the class name, and onEventCommonNew and setProperty
 * do nothing unless a subclass overrides them.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.zensdk.ZenLog;

public abstract class ZenTrackingProviderBase implements ITrackingProvider {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZenLog.print("zentracking", this.getClass().getName() + "created");
    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String data) {

    }

    @Override
    public void setProperty(String key, String value) {
    }
}
