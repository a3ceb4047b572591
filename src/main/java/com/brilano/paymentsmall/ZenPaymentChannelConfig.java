package com.brilano.paymentsmall;

/**
 * Configuration of one payment channel. Each kind of channel has its own subclass, which also
 * knows how to create the channel it configures.
 */
public abstract class ZenPaymentChannelConfig {
    /**
     * A new, not yet initialised channel; ZenPaymentChannelManager calls its init with this
     * config.
     */
    public abstract ZenPaymentChannelBase createChannel();
}
