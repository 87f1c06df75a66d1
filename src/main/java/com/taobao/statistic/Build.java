/*
 * Returns a fixed build version string for the IBuild interface.
 */
package com.taobao.statistic;

public class Build implements IBuild {
    @Override
    public final String getVersion() {
        return "Usertrack_Android_Version(1.3.9)_Build(1.3.9)_Release";
    }
}
