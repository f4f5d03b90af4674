/*
 * Integer arithmetic on packed 0xAARRGGBB colours.
 */
package mojo;

/**
 * ARGB colour helpers.
 */
public final class Colors {
    private Colors() {
    }

    /** The colour's RGB laid over the background's by the colour's alpha; the alpha is kept. */
    public static int blend(int argb, int background) {
        int a = argb >>> 24;
        int out = argb & 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            int c = argb >> shift & 255;
            int b = background >> shift & 255;
            // Each channel is mixed by integer division. For example, a = 128, colour 255 and
            // background 0 give (255*128 + 0)/255 = 128.
            out |= (c * a + b * (255 - a)) / 255 << shift;
        }
        return out;
    }

    /** A grey of the given level with the given alpha. */
    public static int gray(int alpha, int level) {
        // Alpha and level must lie in 0..255; larger values spill into the neighbouring channels.
        return alpha << 24 | level << 16 | level << 8 | level;
    }
}
