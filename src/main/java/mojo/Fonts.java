/*
 * Lazily built cache of Font objects, indexed by id into a fixed size table.
 */
package mojo;

/**
 * The game's fonts by id: 1 title, 2 header, 3 button, 4 body, 5 small, 6 tiny.
 */
public final class Fonts {
    /**
     * Index 0, size 24, is outside the listed ids; an id of 7 or more throws.
     */
    private static final int[] SIZES = {24, 44, 34, 30, 26, 20, 16};
    private static final Font[] fonts = new Font[SIZES.length];

    private Fonts() {
    }

    static void clear() {
        java.util.Arrays.fill(fonts, null);
    }

    public static Font get(int id) {
        // A font is built on first use and rebuilt after clear.
        if (fonts[id] == null) {
            fonts[id] = new Font(SIZES[id]);
        }
        return fonts[id];
    }
}
