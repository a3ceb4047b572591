// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesRepairableException): thrown when
// the services app needs an update or repair by the user.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
