/*
 * Defines a FrameLayout that inflates its native ad binding when it is built and can read an ad
 * unit id string when it sits in a BaseActivity.
 */
package com.jallevia.myapk.fwa.view

import databinding.NativeAdBinding
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jallevia.myapk.fwa.activity.BaseActivity
import res.R

class MyNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var binding: NativeAdBinding

    /**
     * Initializes the lateinit binding during construction, so later members can read it without
     * an uninitialized-property exception.
     */
    init {
        inflateBinding()
    }

    fun releaseAd() {
    }

    private fun inflateBinding() {
        binding = NativeAdBinding.inflate(LayoutInflater.from(context), this, false)
    }

    fun checkActivityState() {
        // Stops early unless the context is a BaseActivity.
        if (context !is BaseActivity) return
        val activity = context as BaseActivity
        val adUnitIdStringId = R.string.native_ad_id
        val adUnitId = context.getString(adUnitIdStringId)
        if (TextUtils.isEmpty(adUnitId)) return
    }
}
