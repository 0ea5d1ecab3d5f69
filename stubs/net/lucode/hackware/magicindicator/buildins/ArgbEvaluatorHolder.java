// Stand-in for the MagicIndicator tab library: colour blending between two ARGB values.
package net.lucode.hackware.magicindicator.buildins;

public final class ArgbEvaluatorHolder {
    private ArgbEvaluatorHolder() {}

    /** Blends each of the A, R, G, B channels as start + (int) (fraction * (end - start)). */
    public static int eval(float fraction, int startValue, int endValue) {
        int result = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            int s = (startValue >>> shift) & 0xff, e = (endValue >>> shift) & 0xff;
            result |= ((s + (int) (fraction * (e - s))) & 0xff) << shift;
        }
        return result;
    }
}
