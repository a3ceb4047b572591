package com.brilano.types;

/**
 * Load/show state of an ad item: INITIAL -> LOADING -> READY -> SHOWING, back to READY on hide and
 * to INITIAL on a failed load.
 */
public enum AD_STATE {
    AD_STATE_INITIAL,
    AD_STATE_LOADING,
    AD_STATE_READY,
    AD_STATE_SHOWING
}
