/*
 * Wall-clock helpers: millisecond constants, a shared instance whose now() reads the system clock,
 * and a stopwatch that measures time between laps.
 */
package com.valmelia.booking.lib.utils;

import java.util.concurrent.TimeUnit;

public class TimeHelper {
    public static final long SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final long HALF_HOUR_MILLIS = TimeUnit.MINUTES.toMillis(30);

    private static TimeHelper INSTANCE = new TimeHelper();

    public static TimeHelper getInstance() {
        return INSTANCE;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public Stopwatch newStopwatch() {
        return new Stopwatch();
    }

    /**
     * Created only through newStopwatch and starts timing at creation.
     */
    public static class Stopwatch {
        private long startMillis;

        private Stopwatch() {
            startMillis = System.currentTimeMillis();
        }

        public long getStartMillis() {
            return startMillis;
        }

        public long lap() {
            long curMillis = System.currentTimeMillis();

            try {
                // The finally block moves the start to the lap time after the result is computed.
                // For example, started at 1000, a lap at 1500 returns 500, and a lap at 1800 then
                // returns 300.
                return curMillis - startMillis;
            } finally {
                startMillis = curMillis;
            }
        }
    }
}
