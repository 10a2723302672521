// Stand-in for the ad SDK's AdRequest: a plain request object, no network.
package com.google.android.gms.ads

class AdRequest {
    /**
     * Offers only build(), unlike the SDK's builder, which also sets keywords and extras.
     */
    class Builder {
        fun build() = AdRequest()
    }
}
