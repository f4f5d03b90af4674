/*
 * Deterministic 64-bit numbers: the seed is spread into a 20-byte pool, and each used-up pool is
 * replaced by the SHA-1 of every pool fed in so far. Equal seeds give equal sequences.
 */
package net.brinevio.evac.game;

public final class SeededRandom
{
    private final Sha1Digest state = new Sha1Digest();
    private final Sha1Digest scratch = new Sha1Digest();
    private final byte[] buffer = new byte[8];
    private final byte[] pool = new byte[20];
    private int position;

    public SeededRandom(long seed)
    {
        // Fill the pool from a linear congruential generator, then feed it to the hash.
        int index = 0;
        for(int round = 0; round < 5; round++)
        {
            // One 48-bit linear congruential step; bits 16 to 47 become four little-endian pool
            // bytes, and five rounds fill the 20 bytes.
            seed = 25214903917L * seed + 11L & 0xffffffffffffL;
            int shifted = (int) (seed >> 16);
            pool[index++] = (byte) (shifted & 0xff);
            pool[index++] = (byte) (shifted >> 8 & 0xff);
            pool[index++] = (byte) (shifted >> 16 & 0xff);
            pool[index++] = (byte) (shifted >> 24 & 0xff);
        }

        state.update(pool, 0, pool.length);
        // Marks the pool used up so the first nextLong refills; the seed-derived bytes themselves
        // are never returned.
        position = pool.length;
    }

    /**
     * Copies 8 bytes across pool boundaries, refilling at each one, and joins them big-endian.
     * Example: at position 16 it takes 4 bytes, refills, takes 4 from the new pool and leaves
     * position at 4.
     */
    public final long nextLong()
    {
        int index = 0;
        byte[] out = buffer;
        int pos = position;
        if(pos >= pool.length)
        {
            refill();
            pos = 0;
        }

        int filled = 0;
        while(filled < 8)
        {
            int count = Math.min(pool.length - pos, 8 - filled);
            mojo.Platform.copyArray(pool, pos, out, filled, count);
            filled += count;
            pos += count;
            if(pos >= pool.length)
            {
                refill();
                pos = 0;
            }
        }

        position = pos;
        long result = 0L;
        for(; index < 8; index++)
        {
            result = result << 8 | buffer[index] & 0xff;
        }
        return result;
    }

    /**
     * Finishes a copy so state keeps hashing; the new pool is then fed back into state.
     */
    private void refill()
    {
        scratch.copyFrom(state);
        scratch.finish(pool, 0);
        state.update(pool, 0, pool.length);
    }
}
