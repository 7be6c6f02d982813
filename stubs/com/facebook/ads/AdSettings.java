// Stand-in for the Facebook Audience Network class AdSettings, written for this project.
package com.facebook.ads;

public class AdSettings {
    /** No ad is requested here, so test devices change nothing. */
    public static void addTestDevice(String deviceId) {
    }
}
