/*
 * Fills three text views with the processor, display and network summaries once, when the screen
 * is created; they are not refreshed while the screen stays open.
 */
package com.jallevia.myapk.fwa.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.res.LayoutIds
import app.res.ViewIds
import app.util.DeviceInfo

/**
 * Shows the device's processor, display and network details, as DeviceInfo reports them.
 */
class DeviceInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.deviceInfoActivity)

        // Each lookup uses ?., so a view missing from the layout is skipped instead of throwing.
        findViewById<View>(ViewIds.backButton)?.setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.cpuInfoText)?.text = DeviceInfo.getCpuSummary()
        findViewById<TextView>(ViewIds.displayInfoText)?.text = DeviceInfo.getDisplayInfo(this)
        findViewById<TextView>(ViewIds.networkInfoText)?.text = DeviceInfo.getNetworkInfo(this)
    }
}
