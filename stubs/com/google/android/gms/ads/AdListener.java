// Stands in for the ad SDK's ad event callback; the stand-in ads never call it.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has failure, open and close callbacks; this has only onAdLoaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
