// Stand-in for the navigation SDK's location of the vehicle.
package com.amap.api.navi.model;

import android.location.Location;

public class AMapNaviLocation extends Location {
    public AMapNaviLocation(Location fix) {
        super(fix);
    }
}
