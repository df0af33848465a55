/*
 * Wraps the ad SDK in one shared instance. Every show call first checks the activity, the caller's
 * flag and the ad_open resource, and only then requests a fresh ad by code id through load.
 */
package com.valtaren.screen.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.valtaren.screen.R

/** Loads banner, interstitial and reward ads through the ad SDK when ads are on. */
class AdSdk private constructor() {
    companion object {
        private val instance = AdSdk()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * A null context, or a build whose ad_open resource is false, turns every ad off.
     */
    fun isAdOpen(context: Context?) = context?.resources?.getBoolean(R.bool.ad_open) ?: false

    fun showBanner(activity: Activity?, container: ViewGroup?, show: Boolean) {
        if (activity == null || container == null || !show || !isAdOpen(activity)) return
        load(activity, "banner", object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {}
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only the first returned ad is used, and it replaces whatever the container held;
                // load errors are ignored.
                val view = ads?.firstOrNull()?.expressAdView ?: return
                container.removeAllViews()
                container.addView(view)
            }
        })
    }

    fun showInterAd(activity: Activity?, show: Boolean) = showFullScreen(activity, "interaction", show)

    fun showReward(activity: Activity?, show: Boolean) = showFullScreen(activity, "reward", show)

    /** The activity handles the ad itself where it is a listener (MainActivity, PictureResultActivity). */
    private fun showFullScreen(activity: Activity?, codeId: String, show: Boolean) {
        if (activity == null || !show || !isAdOpen(activity)) return
        // When the activity is not a listener, the fallback renders the first ad and shows it as
        // an interaction ad, and errors are dropped.
        load(activity, codeId, activity as? TTAdNative.NativeExpressAdListener ?: object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {}
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                val ad = ads?.firstOrNull() ?: return
                ad.render()
                ad.showInteractionExpressAd(activity)
            }
        })
    }

    private fun load(activity: Activity, codeId: String, listener: TTAdNative.NativeExpressAdListener) {
        // A new TTAdNative, tied to the given activity, is created for every request.
        TTAdSdk.createAdNative(activity).loadExpressAd(codeId, listener)
    }
}
