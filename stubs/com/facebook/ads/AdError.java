// Stand-in for the Facebook Audience Network SDK (not rebuilt here): the error handed to onError.
// The stand-in loads without a network, so it never reports one.
package com.facebook.ads;

/**
 * Empty here; the SDK's AdError offers getErrorCode and getErrorMessage.
 */
public class AdError {
}
