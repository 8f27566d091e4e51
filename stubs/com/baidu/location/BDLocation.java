// Stand-in for the Baidu location SDK: one location fix. Its type is a network fix unless the system
// property vallalin.location.type names another (e.g. 167, a failed fix).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    final String time;
    final double latitude;
    final double longitude;
    final String address;

    BDLocation(String time, double latitude, double longitude, String address) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return Integer.getInteger("vallalin.location.type", TypeNetWorkLocation);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0f;
    }

    public String getAddrStr() {
        return address;
    }

    public String getLocationDescribe() {
        return address;
    }

    public float getDerect() {
        return 0f;
    }

    public float getDirection() {
        return 0f;
    }
}
