// Stands in for the Baidu location SDK's position fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String province;

    public BDLocation(double latitude, double longitude, String city, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.province = province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres; the setting gives none. */
    public float getRadius() {
        return 0;
    }

    /** Heading in degrees; the setting gives none. */
    public float getDerect() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
