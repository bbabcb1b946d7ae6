/*
 * Stand-in for the Facebook Audience Network ads SDK (com.facebook.ads), which is not served here.
 * There is no ad network: a banner's size.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
