// Stand-in for Google Mobile Ads' mediation adapter type (com.google.android.gms.ads.mediation.MediationAdapter): only
// the type, for network-extras maps keyed by adapter class.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}
