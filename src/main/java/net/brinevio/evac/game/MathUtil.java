/*
 * Static integer helpers. The random ones all draw from one SeededRandom, seeded from the clock
 * when the class loads.
 */
package net.brinevio.evac.game;

/**
 * Integer helpers: clamping, linear interpolation and random numbers.
 */
public final class MathUtil
{
    private static final SeededRandom source = new SeededRandom(System.currentTimeMillis());

    public static int clamp(int value, int lo, int hi)
    {
        return value < lo ? lo : value > hi ? hi : value;
    }

    /**
     * a at t = 0, b at t = n, t clamped to [0, n].
     */
    public static int lerp(int a, int b, int t, int n)
    {
        t = clamp(t, 0, n);
        // Multiplying in long keeps (b - a) * t from overflowing before the divide. For example,
        // lerp(0, 100, 3, 4) gives 75. n must not be 0.
        return a + (int) ((long) (b - a) * t / n);
    }

    /**
     * lo..hi inclusive.
     */
    public static int random(int lo, int hi)
    {
        // The unsigned shift makes the value non-negative, so the remainder falls in 0..hi-lo. The
        // range size is computed in long so that hi - lo + 1 cannot overflow.
        return lo + (int) ((source.nextLong() >>> 1) % (hi - lo + 1L));
    }

    /**
     * 0..max inclusive.
     */
    public static int randomInt(int max)
    {
        return random(0, max);
    }
}
