// Stand-in for Baidu navi SDK's BNRoutePlanNode (com.baidu.navisdk.adapter), not served by any registry.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

/** A route point: longitude, latitude, name, description, coordinate system. */
public class BNRoutePlanNode implements Serializable {
    public enum CoordinateType {
        BD09LL
    }

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }
}
