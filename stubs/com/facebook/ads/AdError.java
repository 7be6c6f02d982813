// Stand-in for the Facebook Audience Network class AdError, written for this project.
package com.facebook.ads;

public class AdError {
    /** The error that every load reports here: there is no ad to show. */
    static final AdError NO_FILL = new AdError();
}
