/*
 * Fetches the device's Google advertising id with one blocking call, and returns the id string
 * with no caching between calls.
 */
package com.utils.helper.Image;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GpidClientData {

    // Blocks on Google Play services, so it must not run on the main thread. Its exceptions,
    // such as Google Play services being absent, reach the caller.
    public static String getGoogleAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
