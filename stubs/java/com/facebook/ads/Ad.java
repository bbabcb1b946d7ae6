/*
 * Stand-in for the Facebook Audience Network ads SDK (com.facebook.ads), which is not served here.
 * There is no ad network: an ad of any kind.
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
