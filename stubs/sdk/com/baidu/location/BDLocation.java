// Stand-in for the location SDK's fix (see LocationClient): a position with the source it came
// from.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    /**
     * Here 1 and 2, unlike the Baidu SDK, where GPS fixes are 61 and network fixes 161.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
