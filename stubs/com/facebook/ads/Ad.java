// Stand-in for the Facebook Audience Network class Ad, written for this project.
package com.facebook.ads;

public interface Ad {
}
