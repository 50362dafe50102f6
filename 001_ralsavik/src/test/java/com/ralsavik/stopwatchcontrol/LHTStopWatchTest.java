package com.ralsavik.stopwatchcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ralsavik.precisionlabs.mixtank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LHTStopWatchTest {

    /** Hosts the stop watch as the spray timer screen lays it out, with the callbacks it names. */
    public static class Host extends Activity {
        /**
         * Whole elapsed seconds, in the order the callbacks came.
         */
        final List<Long> started = new ArrayList<>();
        final List<Long> stopped = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.spray_timer);
        }

        /**
         * The laid-out stop watch calls these by name. The one made in code is given the same
         * names below.
         */
        public void startButtonClicked(long seconds) {
            started.add(seconds);
        }

        public void stopButtonClicked(long seconds) {
            stopped.add(seconds);
        }
    }

    @Test
    public void buttonStartsAndStopsTheTimerAndReportsElapsedSeconds() {
        Host host = Robolectric.setupActivity(Host.class);
        LHTStopWatch watch = host.findViewById(R.id.spray_timer_stop_watch);
        // Robolectric reports the activity's window as GONE, which keeps a Chronometer from ticking:
        // tell it that its window is shown, as the system does.
        host.findViewById(R.id.stop_watch_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);

        host.findViewById(R.id.stop_watch_button).performClick();
        // 10.5 s on the clock reports 10 at stop, so seconds are whole and rounded down. The start
        // reports 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        host.findViewById(R.id.stop_watch_button).performClick();

        assertEquals(Arrays.asList(0L), host.started);
        assertEquals(Arrays.asList(10L), host.stopped);

        // Resuming from a base time (the spray timer after a restart) counts on from it, past an hour.
        watch.startTimerWithBaseTime(3599, host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3599 + 3.5 s gives 3602, with the half second dropped, and passes 3600 without
        // resetting.
        assertEquals(3602, watch.getCurrentDuration(host));

        // A stop watch made in code has its button and chronometer too.
        LHTStopWatch coded = new LHTStopWatch(host);
        coded.startButtonCallBackMethodName = "startButtonClicked";
        coded.stopButtonCallBackMethodName = "stopButtonClicked";
        coded.startTimer(host);
        coded.stopTimer(host);
        // Started and stopped at once, the coded watch reports 0 for both. Its values follow the
        // laid-out watch's.
        assertEquals(Arrays.asList(0L, 0L), host.started);
        assertEquals(Arrays.asList(10L, 0L), host.stopped);
    }
}
