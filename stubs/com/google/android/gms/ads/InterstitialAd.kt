// Stand-in for the ad SDK's interstitial: logs loadAd and show, shows nothing, no network.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

class InterstitialAd(context: Context) {
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {
        Log.d("Ads", "interstitial loaded for $adUnitId")
    }

    fun show() {
        Log.d("Ads", "interstitial shown")
    }
}
