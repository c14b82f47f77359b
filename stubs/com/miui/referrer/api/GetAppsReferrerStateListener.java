// Stand-in for the Xiaomi referrer library's listener type (not served by any registry): an empty
// interface. AppsFlyer loads this type at start; the Xiaomi referrer service itself is not here.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
