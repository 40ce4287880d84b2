/*
 * Collects the touch positions of the current stroke in a growable float array and draws them all
 * as round dots on each redraw. A new down clears the array.
 */
package com.jallevia.myapk.fwa.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.res.AttrIds
import app.util.AppUtils

/**
 * Touch area that draws a dot for every touch sample of the current stroke, the batched
 * (historical) samples included, so the spacing of the dots shows the sample rate.
 */
class MyTouchSampleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppUtils.getColorFromAttr(context, AttrIds.iconColor)
        strokeWidth = AppUtils.dpToPx(context, 4f)
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Flat x,y pairs: 256 floats hold 128 points.
     */
    private var points = FloatArray(256)
    /**
     * Counts floats, not points, so it is always even.
     */
    private var size = 0

    private fun addPoint(x: Float, y: Float) {
        if (size + 2 > points.size) {
            // Doubling keeps appends cheap: adding the 129th point grows the array from 256 floats
            // to 512.
            points = points.copyOf(points.size * 2)
        }
        points[size++] = x
        points[size++] = y
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A new touch clears the previous stroke.
            MotionEvent.ACTION_DOWN -> {
                size = 0
                addPoint(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // Batched samples are added first, oldest first, so the dots keep their order in
                // time.
                for (i in 0 until event.historySize) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                addPoint(event.x, event.y)
            }
        }
        invalidate()
        // Returning true claims the gesture, so the move events that follow the down keep
        // arriving.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPoints(points, 0, size, paint)
    }
}
