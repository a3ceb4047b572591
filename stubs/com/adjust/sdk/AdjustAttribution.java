// Stand-in for the Adjust SDK's attribution (com.adjust.sdk.AdjustAttribution): the tracker name and network that
// Adjust reports through getAttribution, as a map.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustAttribution {
    private final String trackerName;
    private final String network;

    AdjustAttribution(String trackerName, String network) {
        this.trackerName = trackerName;
        this.network = network;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("trackerName", trackerName);
        map.put("network", network);
        return map;
    }
}
