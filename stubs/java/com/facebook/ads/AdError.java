/*
 * Stand-in for the Facebook Audience Network ads SDK (com.facebook.ads), which is not served here.
 * There is no ad network: the one error that a load reports is no fill.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
