// Stand-in for AppLovin's consent flow error (com.applovin.sdk.AppLovinCmpError): only the type; the stand-in flow
// always completes without one.
package com.applovin.sdk;

public interface AppLovinCmpError {
}
