// Stand-in for the ad SDK's interstitial: loadAd finishes on the main looper's next turn, as a
// network load would, and show logs only a loaded ad; it shows nothing, no network.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var isLoaded = false
        private set

    /**
     * Never checks adUnitId; the SDK throws IllegalStateException when loadAd precedes setting it,
     * while here the unit id simply logs as null.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            Log.d("Ads", "interstitial loaded for $adUnitId")
        }
    }

    fun show() {
        Log.d("Ads", if (isLoaded) "interstitial shown" else "interstitial not loaded")
        isLoaded = false
    }
}
