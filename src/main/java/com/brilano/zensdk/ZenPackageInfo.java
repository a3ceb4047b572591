/*
 * Holds an app's version code and version name, both as strings.
 */
package com.brilano.zensdk;

public class ZenPackageInfo {
    public String VersionCode;
    public String VersionName;
}
