// Stand-in for the Facebook Audience Network SDK (not rebuilt here): an ad, as the listeners see it.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares methods such as getPlacementId and destroy.
 */
public interface Ad {
}
