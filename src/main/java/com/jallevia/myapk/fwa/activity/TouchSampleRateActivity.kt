/*
 * Feeds every event of the touch area to two trackers, which are both reset at each new touch.
 * After each event it writes both trackers' results into the title and the subtitle.
 */
package com.jallevia.myapk.fwa.activity

import android.os.Bundle
import android.view.MotionEvent
import app.binding.TouchSampleBinding
import app.res.StringIds
import app.util.TouchSpeedTracker
import app.util.VelocityTracker

/**
 * Measures how often the touch screen reports: the rate of delivered move events and the rate of
 * touch samples, batched ones included, while a finger moves over the touch area.
 */
class TouchSampleRateActivity : BaseActivity() {
    private lateinit var binding: TouchSampleBinding
    private val speedTracker = TouchSpeedTracker()
    private val velocityTracker = VelocityTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TouchSampleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        // The listener only measures; returning false lets the view draw the samples itself.
        binding.touchSampleView.setOnTouchListener { _, event ->
            // Each new touch starts a new measurement.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Both trackers are reset together, so the two rates cover the same stroke.
                speedTracker.reset()
                velocityTracker.reset()
            }
            speedTracker.onMotionEvent(event)
            velocityTracker.addEvent(event)
            // The rates are redrawn on every event, down and up included.
            showRates()
            false
        }
        // Shows the trackers' starting values before the first touch.
        showRates()
    }

    private fun showRates() {
        // The rate fills the placeholder of the string resource.
        binding.titleText.text = getString(StringIds.touchSampleEventRate, speedTracker.getEventRate())
        binding.subtitleText.text = getString(StringIds.touchSampleRate, velocityTracker.computeVelocity())
    }
}
