package com.brilano.paymentsmall;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel configs the start hands to ZenSDK.AddPaymentChannelsFromConfig, in the order they
 * are added.
 */
public class ZenPaymentChannelManagerConfig {
    private final List<ZenPaymentChannelConfig> m_channelConfigs = new ArrayList<>();

    public void add(ZenPaymentChannelConfig channelConfig) {
        m_channelConfigs.add(channelConfig);
    }

    public List<ZenPaymentChannelConfig> getChannelConfigs() {
        return m_channelConfigs;
    }
}
