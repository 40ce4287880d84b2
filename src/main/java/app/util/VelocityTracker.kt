/*
 * Measures how often move events arrive, as samples per second, from the timestamps of ACTION_MOVE
 * events and their batched history. A timestamp closer than minDeltaMs to the last kept one is
 * dropped. Samples more than windowMs older than the newest are trimmed, but at least two are
 * always kept. computeVelocity reads the retained samples, and reset clears all state.
 */
package app.util

import android.view.MotionEvent

class VelocityTracker(
    private val windowMs : Long = 1000L,
    private val minDeltaMs : Long = 1L
) {
    private val samples = ArrayDeque<Long>()
    private var lastEventTimeMs = -1L

    private fun addSample(timeMs: Long) {
        // The first sample is always kept because lastEventTimeMs starts at -1. With minDeltaMs 1,
        // a second sample in the same millisecond is skipped.
        if (lastEventTimeMs >= 0 && (timeMs - lastEventTimeMs) < minDeltaMs) {
            return
        }

        samples.addLast(timeMs)
        lastEventTimeMs = timeMs
        trimWindow(timeMs)
    }

    private fun trimWindow(nowMs: Long) {
        // The deque never drops below two samples. After a pause longer than the window, the old
        // sample and the new one still give a much lower rate.
        while (samples.size > 2 && samples.first() < nowMs - windowMs) {
            samples.removeFirst()
        }
    }

    // Number of samples per second over the span of the retained samples.
    fun computeVelocity() : Int {
        if (samples.size < 2) return 0
        val duration = samples.last() - samples.first()
        if (duration <= 0L) return 0
        // This counts samples, not intervals, over the span. For example, 11 samples spanning 100
        // ms give 11 * 1000 / 100 = 110.
        return (samples.size * 1000 / duration).toInt()
    }

    fun addEvent(event: MotionEvent) {
        if (event.actionMasked != MotionEvent.ACTION_MOVE) {
            return
        }
        val history = event.historySize
        // Historical times are added oldest first, followed by the event's own time, so samples
        // stay in time order.
        for (i in 0 until history) {
            addSample(event.getHistoricalEventTime(i))
        }
        addSample(event.eventTime)
    }

    fun reset() {
        samples.clear()
        lastEventTimeMs = -1L
    }
}
