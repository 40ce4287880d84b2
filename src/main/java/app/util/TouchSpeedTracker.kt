/*
 * Counts ACTION_MOVE events and reports their rate per second between the first and the latest one
 * since reset.
 */
package app.util

import android.view.MotionEvent

class TouchSpeedTracker {
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var eventCount: Int = 0

    fun onMotionEvent(event: MotionEvent) {
        if (event.actionMasked != MotionEvent.ACTION_MOVE) return // only care about move events

        // 0 marks that no move has been seen yet, and reset restores it.
        if (startTime == 0L) {
            startTime = event.eventTime
        }

        endTime = event.eventTime
        eventCount++
    }

    fun getEventRate(): Int {
        val duration = endTime - startTime
        if (duration <= 0) return 0
        // For example, 30 events across 250 ms give 120. A single event gives 0 because the
        // duration is 0.
        return (eventCount * 1000 / duration).toInt()
    }

    fun reset() {
        startTime = 0
        endTime = 0
        eventCount = 0
    }
}
