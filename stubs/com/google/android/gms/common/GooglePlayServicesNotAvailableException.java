// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesNotAvailableException): thrown
// when the services app is missing.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
