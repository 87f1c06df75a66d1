/*
 * Mutable holder for the package name that PackageUtils.isInstalled looks up.
 */
package com.yunos.mc.utils;

public class PackageTarget {
    public String packageName;
}
