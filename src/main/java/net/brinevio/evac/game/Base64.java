/*
 * Static Base64 decoding with a lazily built table, UTF-8 encoding, Adler-32 checksums and image
 * lookup; each instance holds a tile kind's id and frames read from level data.
 */
package net.brinevio.evac.game;

/**
 * Standard Base64 decoder, byte helpers, the shared image accessors and, as an instance, a tile kind.
 */
public final class Base64
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Null until the first decode or init call builds it.
     */
    private static byte[] values;

    public int id;
    public int[] frames;

    /**
     * Strict: the length must be a multiple of 4, '=' may only end it; anything else throws.
     */
    public static byte[] decode(String text)
    {
        int n = text.length();
        if (n % 4 != 0)
            throw new IllegalArgumentException("Base64 length " + n);
        if (values == null)
            init();
        // Count of '=' at the end: 0, 1 or 2; an empty text has none.
        int pad = n == 0 || text.charAt(n - 1) != '=' ? 0 : text.charAt(n - 2) == '=' ? 2 : 1;
        // Each 4 characters give 3 bytes, less one per '=', so 8 characters ending in one '=' give
        // 5 bytes.
        byte[] out = new byte[n / 4 * 3 - pad];
        int bits = 0, o = 0;
        for (int i = 0; i < n - pad; i++)
        {
            char c = text.charAt(i);
            int v = c < 128 ? values[c] : -1;
            if (v < 0)
                throw new IllegalArgumentException("Base64 character at " + i);
            // Keeps shifting in 6 bits; after every fourth character the low 24 bits are one full
            // group, and older bits above them are dropped by the byte casts.
            bits = bits << 6 | v;
            if ((i & 3) == 3)
            {
                out[o++] = (byte) (bits >> 16);
                out[o++] = (byte) (bits >> 8);
                out[o++] = (byte) bits;
            }
        }
        // A last group of 3 characters holds 18 bits, 16 of them data; a group of 2 characters
        // holds 12 bits, 8 of them data.
        if (pad == 1)
        {
            out[o++] = (byte) (bits >> 10);
            out[o] = (byte) (bits >> 2);
        }
        else if (pad == 2)
            out[o] = (byte) (bits >> 4);
        return out;
    }

    public static byte[] toBytes(String text)
    {
        return text.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    /**
     * Adler-32 of len bytes from off (an empty or negative range gives 1).
     */
    public static int checksum(byte[] data, int off, int len)
    {
        java.util.zip.Adler32 adler = new java.util.zip.Adler32();
        adler.update(data, off, Math.max(len, 0));
        // The long result is cast, so values of 2^31 and above come out negative.
        return (int) adler.getValue();
    }

    /**
     * Builds the decoder's table of character values (-1 for a character outside the alphabet).
     */
    public static void init()
    {
        byte[] table = new byte[128];
        java.util.Arrays.fill(table, (byte) -1);
        for (int i = 0; i < 64; i++)
            table[ALPHABET.charAt(i)] = (byte) i;
        values = table;
    }

    public static mojo.Image sharedImage(int id)
    {
        return mojo.Image.get(id);
    }

    public static mojo.Image loadImage(int id)
    {
        return mojo.Image.load(id);
    }

    public final void load(mojo.DataReader in)
    {
        id = in.readShort();
        frames = in.readInts();
    }
}
