// Stand-in for Baidu LBS's LocationClientOption (com.baidu.location), not served by any registry.
package com.baidu.location;

/** Settings of a fix request; this stand-in gives one fix in bd09ll whatever is set. */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }
}
