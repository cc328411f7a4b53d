/*
 * Defines each LED behaviour with a priority, which LedController uses to decide which state may
 * take over, and a numeric code, which finds a state again from a timer task. Solid states write
 * one color in start(). Blinking states build a TwinkleImpl on their first start and reuse it, and
 * their stop() cancels its timer before the shared stop() writes black. TwinkleImpl steps through
 * a color list on a 50 ms timer, blending each pair of neighbouring colors with a TimingFunction
 * and writing to the hardware only when the computed color changes.
 */
package LogicLayer.LedCtrl;

import Communication.log.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public enum LedState {

    DISABLED(StatePriority.LOWEST, 0) {
        @Override
        public void start() {
            LedColor.BLACK.apply();
        }
    },

    NORMAL(StatePriority.LOWEST, 1) {

        @Override
        public void start() {
            LedColor.BLUE.apply();
        }

    },

    /**
     * A 4 s cycle of two 2 s segments using NONE: solid blue, then dark, with no fade between
     * them.
     */
    DISCONNECTED(StatePriority.NORMAL, 2) {
        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            // Built once and kept in the constant, so later starts reuse it; the duration is in
            // nanoseconds to match System.nanoTime.
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(4000);
                List<LedColor> colors = Arrays.asList(LedColor.BLUE, LedColor.BLACK);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.NONE, TimingFunction.NONE);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            // The timer is cancelled first, then the shared stop() writes black.
            super.stop();
        }

    },

    /**
     * A 2 s cycle: blue fades to dark over 1 s with EASING_OUT, then fades back to blue with
     * EASING_IN.
     */
    MESSAGE(StatePriority.NORMAL, 3) {
        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(2000);
                List<LedColor> colors = Arrays.asList(LedColor.BLUE, LedColor.BLACK);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.EASING_OUT, TimingFunction.EASING_IN);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            super.stop();
        }

    },

    HIGHLIGHTED(StatePriority.HIGH, 4) {
        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(1000);
                List<LedColor> colors = Arrays.asList(LedColor.BLUE, LedColor.BLACK);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.EASING_OUT, TimingFunction.EASING_IN);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            super.stop();
        }

    },

    /**
     * LOW priority, so it cannot replace a NORMAL or HIGH state; it alternates solid blue and
     * solid red every 2 s.
     */
    NOT_BINDED(StatePriority.LOW, 5) {

        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(4000);
                List<LedColor> colors = Arrays.asList(LedColor.BLUE, LedColor.RED);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.NONE, TimingFunction.NONE);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            super.stop();
        }

    },

    /**
     * Codes jump from 5 to 8, so instanceByCode returns null for 6 and 7.
     */
    WARNING(StatePriority.HIGH, 8) {
        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(1000);
                List<LedColor> colors = Arrays.asList(LedColor.RED, LedColor.BLACK);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.EASING_OUT, TimingFunction.EASING_IN);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            super.stop();
        }

    },

    ERROR(StatePriority.HIGH, 9) {

        @Override
        public void start() {
            LedColor.RED.apply();
        }

    },

    PURPLE(StatePriority.HIGH, 10) {
        private TwinkleImpl twinkleImpl;

        @Override
        public void start() {
            if (twinkleImpl == null) {
                long duration = TimeUnit.MILLISECONDS.toNanos(1500);
                List<LedColor> colors = Arrays.asList(LedColor.PURPLE, LedColor.BLACK);
                List<TimingFunction> functions = Arrays.asList(TimingFunction.NONE, TimingFunction.NONE);
                twinkleImpl = new TwinkleImpl(duration, colors, functions);
            }
            twinkleImpl.start();
        }

        @Override
        public void stop() {
            if (twinkleImpl != null) {
                twinkleImpl.stop();
            }
            super.stop();
        }

    };

    /**
     * Linear search over values(). An unknown code logs a warning and returns null, which the
     * auto-stop task checks before stopping.
     */
    public static LedState instanceByCode(int stateCode) {
        LedState result = null;
        for (LedState ledState : LedState.values()) {
            if (ledState.mCode == stateCode) {
                result = ledState;
                break;
            }
        }
        if (result == null) {
            Logger.w("unknown stateCode");
        }

        return result;
    }

    public int getCode() {
        return mCode;
    }

    private final StatePriority mPriority;
    private final int mCode;

    LedState(StatePriority priority, int code) {
        this.mPriority = priority;
        this.mCode = code;
    }

    private static enum StatePriority {
        /**
         * The weights are 100, 50, 30 and 1; only their order matters, through isLower.
         */
        HIGH(0x64), NORMAL(0x32), LOW(0x1e), LOWEST(0x1);

        private final int mWeight;

        StatePriority(int weight) {
            mWeight = weight;
        }

        boolean isLower(StatePriority t) {
            return this.mWeight < t.mWeight;
        }
    }

    /**
     * Strictly lower: states of equal priority are never lower than each other, so
     * WARNING.isLowerPriority(ERROR) is false.
     */
    public boolean isLowerPriority(LedState state) {
        return mPriority.isLower(state.mPriority);
    }

    public abstract void start();

    public void stop() {
        LedColor.BLACK.apply();
    }

    private static class TwinkleImpl {
        private long startTime;
        /**
         * 20 updates per second give a 0.05 s period, which start() schedules as (int)(1000.0 *
         * 0.05) = 50 ms.
         */
        private static int lightUpdateFrequency = 20;
        private static double lightUpdatePeriod = 1.0 / lightUpdateFrequency;
        private LedColor cacheColor = null;
        private Timer twinkleTimer;

        private final long duration;
        private final List<LedColor> colors;
        private final List<TimingFunction> functions;

        TwinkleImpl(long duration, List<LedColor> colors, List<TimingFunction> functions) {
            // These are junit Assert checks, so a bad argument throws AssertionFailedError when
            // the state first starts.
            Assert.assertTrue("duration should be greater than 0", duration > 0);
            Assert.assertTrue("colors should not be null", (colors != null) && (colors.size() > 0));
            Assert.assertTrue("functions should not be null", functions != null);
            Assert.assertEquals("colors and functions should have the same size", colors.size(), functions.size());
            this.duration = duration;
            this.colors = Collections.unmodifiableList(colors);
            this.functions = Collections.unmodifiableList(functions);
        }

        void start() {
            if (twinkleTimer == null) {
                // Calling start while a timer is running does nothing; a fresh start resets
                // startTime, so the animation begins at the first color.
                startTime = System.nanoTime();
                cacheColor = null;
                twinkleTimer = new Timer();
                // Ticks run on the Timer's own background thread, once at once and then every 50
                // ms.
                twinkleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LedColor ledColor = getColor();
                        if (!ledColor.equals(cacheColor)) {
                            cacheColor = ledColor;
                            ledColor.apply();
                        }
                    }
                }, 0, (int) (1000.0 * lightUpdatePeriod));
            }
        }

        void stop() {
            if (twinkleTimer != null) {
                twinkleTimer.cancel();
                // Clearing the field lets the next start() create a new Timer, since a cancelled
                // Timer cannot schedule tasks again.
                twinkleTimer.purge();
                twinkleTimer = null;
            }
        }

        private LedColor getColor() {
            long currentTime = System.nanoTime();
            // Moves startTime forward by whole cycles so the offset stays within one cycle, even
            // after a long gap between ticks.
            while (currentTime - startTime > this.duration) {
                startTime += this.duration;
            }
            double offset = currentTime - startTime;
            // Example for MESSAGE (2 s cycle, two colors) at offset 1.5 s: (1.5e9 / 2e9) * 2 =
            // 1.5, truncated to index 1, so the segment runs from BLACK to BLUE.
            int index = (int) ((offset / duration) * colors.size());
            if (index < 0) {
                index = 0;
            }
            // An offset exactly equal to duration gives index == size, which is pinned to the last
            // segment.
            if (index >= colors.size()) {
                index = colors.size() - 1;
            }
            LedColor start = colors.get(index);
            // The modulo wraps the last segment back to the first color, so the cycle closes.
            LedColor end = colors.get((index + 1) % colors.size());
            // Long division gives each segment's length, here 2e9 / 2 = 1e9 ns.
            double d = duration / colors.size();
            double timeOffset = offset - index * d;
            // Continuing the example: timeOffset = 1.5e9 - 1e9 = 0.5e9, and EASING_IN gives blue =
            // -(255 - 0) / 2 * (cos(pi/2) - 1) = 127.5, cast to 127, while red stays 0.
            int red = (int) functions.get(index).getValue(timeOffset, start.getRed(), end.getRed(), d);
            int blue = (int) functions.get(index).getValue(timeOffset, start.getBlue(), end.getBlue(), d);
            return new LedColor(red, blue);
        }
    }
}
