/* Stand-in for the Baidu location SDK: the callback a LocationClient delivers fixes to. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
