/*
 * Holds one LED color as a red and a blue channel, each kept between 0 and 255, and writes it to
 * the hardware. The constructor clamps both channels into that range, apply() writes each channel
 * as a decimal string to its own PWM brightness file, and equals compares both channels so callers
 * can skip rewriting an unchanged color.
 */
package LogicLayer.LedCtrl;

import Communication.HardWare.DeviceIO;

import java.io.IOException;

/**
 * Definition of the color supported by our devices
 */
public class LedColor {
    // pwm led indexes used in the brightness path
    private static final int LED_HOME_BLUE = 1;
    /**
     * apply() fills LED_PWM_PATH with these indexes, so red goes to pwmled2 and blue goes to
     * pwmled1.
     */
    private static final int LED_HOME_RED = 2;
    // value range of a single channel
    public static final int MAX_VALUE = 0xff;
    public static final int MIN_VALUE = 0;

    // predefined color
    public static final LedColor BLACK;
    public static final LedColor RED;
    public static final LedColor BLUE;
    public static final LedColor PURPLE;

    static {
        BLACK = new LedColor(MIN_VALUE, MIN_VALUE);
        RED = new LedColor(MAX_VALUE, MIN_VALUE);
        BLUE = new LedColor(MIN_VALUE, MAX_VALUE);
        PURPLE = new LedColor(MAX_VALUE, MAX_VALUE);
    }

    private int red;
    private int blue;

    /**
     * Out-of-range values are clamped rather than rejected, so new LedColor(300, -5) gives red 255
     * and blue 0.
     */
    public LedColor(int red, int blue) {
        if (red > MAX_VALUE) {
            red = MAX_VALUE;
        }
        if (red < MIN_VALUE) {
            red = MIN_VALUE;
        }
        if (blue > MAX_VALUE) {
            blue = MAX_VALUE;
        }
        if (blue < MIN_VALUE) {
            blue = MIN_VALUE;
        }
        this.red = red;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    /**
     * Apply the colorValue to the LED
     */
    public void apply() {
        // Red is written first. An IOException from either write is printed and swallowed, and a
        // failed red write skips the blue one.
        try {
            DeviceIO.write(String.format(LedController.LED_PWM_PATH, LED_HOME_RED), Integer.toString(red));
            DeviceIO.write(String.format(LedController.LED_PWM_PATH, LED_HOME_BLUE), Integer.toString(blue));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashCode() {
        return red << blue + Byte.SIZE;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof LedColor) {
            LedColor cp = (LedColor) o;
            result = (this.red == cp.red) && (this.blue == cp.blue);
        }

        return result;
    }
}
