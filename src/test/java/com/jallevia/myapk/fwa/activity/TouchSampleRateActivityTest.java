/*
 * Feeds synthetic MotionEvents into TouchSampleRateActivity's touch view and checks the per-second
 * rates shown in its title and subtitle. A stroke of one down and two moves, each move carrying
 * one batched sample, gives both rates, and a new down resets them to zero.
 */
package com.jallevia.myapk.fwa.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallevia.myapk.fwa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The touch sample-rate screen that the settings screen opens, fed with touch events. */
@RunWith(RobolectricTestRunner.class)
public class TouchSampleRateActivityTest {
    @Test
    public void showsEventAndSampleRatesOfAStroke() {
        Activity screen = Robolectric.buildActivity(TouchSampleRateActivity.class).setup().get();
        View area = screen.findViewById(R.id.touch_sample_view);
        assertEquals("Touch events: 0 per second", text(screen, R.id.sample_title_text));

        // The down event at 1000 ms starts a stroke.
        area.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two move events 20 ms apart, each carrying one batched sample 10 ms before it.
        for (int t = 1020; t <= 1040; t += 20) {
            MotionEvent move = MotionEvent.obtain(1000, t - 10, MotionEvent.ACTION_MOVE, t - 990, 20, 0);
            // addBatch makes the values given to obtain a historical sample and sets the event
            // time to t with x 10 further along.
            move.addBatch(t, t - 980, 30, 1, 1, 0);
            area.dispatchTouchEvent(move);
        }
        // 2 events over 20 ms; 4 samples from 1010 to 1040 ms.
        assertEquals("Touch events: 100 per second", text(screen, R.id.sample_title_text));
        // 4 samples across 30 ms come to 133.3 per second, shown as 133.
        assertEquals("Touch samples: 133 per second", text(screen, R.id.sample_subtitle_text));

        // A new down at 2000 ms begins a new stroke, so both counters start again from zero.
        area.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Touch events: 0 per second", text(screen, R.id.sample_title_text));
        assertEquals("Touch samples: 0 per second", text(screen, R.id.sample_subtitle_text));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
