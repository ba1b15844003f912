/* Stand-in for the Easemob chat SDK 2.x (not served): a location message body. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessageBody extends MessageBody {
    String address;
    double latitude;
    double longitude;

    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    void write(JSONObject into) throws JSONException {
        into.put("address", address);
        into.put("lat", latitude);
        into.put("lng", longitude);
    }
}
