/*
 * Builds the device header map that requests carry: a fixed device type, the stored device id and
 * the phone model. A new map is built on every call, so a device id stored later is picked up by
 * the next request; getHeaders and getDeviceInfo return the same result as buildHeader.
 */
package bravovex.eenshot.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

// The device headers sent with every request
public class DeviceHelper {
    public static final String DEVICE_TYPE = "android";

    public Map<String, String> buildHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-type", DEVICE_TYPE);
        // Empty until a device id has been stored.
        headers.put("device-id", new AppPrefs(context).getDeviceId());
        headers.put("device-model", String.valueOf(Build.MODEL));
        return headers;
    }

    public Map<String, String> getHeaders(Context context) {
        return buildHeader(context);
    }

    public Map<String, String> getDeviceInfo(Context context) {
        return buildHeader(context);
    }
}
