// Stand-in for the ad SDK's banner view: an empty view that logs loadAd, no network.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Logs at once, with no ad size or unit id required; the SDK's AdView throws
     * IllegalStateException when either is unset.
     */
    fun loadAd(request: AdRequest) {
        Log.d("Ads", "banner loaded")
    }
}
