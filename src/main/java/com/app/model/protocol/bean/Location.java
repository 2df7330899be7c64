/*
 * Holds a latitude and longitude as doubles; it has setters but no getters, so code here can only
 * write them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Location extends BaseProtocol {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
