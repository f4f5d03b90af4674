/*
 * SHA-1: update gathers input into 64-byte blocks and compresses each full block into five state
 * words. finish pads, appends the bit length, compresses the last one or two blocks, writes 20
 * big-endian bytes and resets. copyFrom clones a running hash so it can be finished without
 * disturbing the source, which SeededRandom relies on.
 */
package net.brinevio.evac.game;

public final class Sha1Digest extends HashBase
{
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    /**
     * Total bytes hashed; its value modulo 64 is how many bytes wait in buffer.
     */
    private int byteCount;
    /**
     * Message schedule of 80 words, rebuilt for every block.
     */
    private final int[] words;
    /**
     * Holds the partial block; the second 64 bytes give finish room when padding runs into a
     * second block.
     */
    private byte[] buffer;

    public Sha1Digest()
    {
        words = new int[80];
        buffer = new byte[128];
        reset();
    }

    @Override
    public final String getAlgorithmName()
    {
        return "SHA-1";
    }

    @Override
    public final int getDigestLength()
    {
        return 20;
    }

    /**
     * Only the first 64 bytes of buffer are copied, since between calls a partial block is at most
     * 63 bytes.
     */
    public final void copyFrom(Sha1Digest other)
    {
        h0 = other.h0;
        h1 = other.h1;
        h2 = other.h2;
        h3 = other.h3;
        h4 = other.h4;
        byteCount = other.byteCount;
        mojo.Platform.copyArray(other.words, 0, words, 0, 80);
        mojo.Platform.copyArray(other.buffer, 0, buffer, 0, 64);
    }

    @Override
    public final void reset()
    {
        // SHA-1 starting state; the buffer is not cleared, as only bytes below byteCount modulo 64
        // are read.
        h0 = 1732584193;
        h1 = -271733879;
        h2 = -1732584194;
        h3 = 271733878;
        h4 = -1009589776;
        byteCount = 0;
    }

    /**
     * Bytes that do not reach the block end are just appended. Otherwise the buffer is topped up
     * and compressed, whole blocks are compressed straight from input, and the tail is kept.
     * Example: 10 buffered plus 150 new uses 54 to fill the buffer, 64 as one direct block and
     * keeps 32; byteCount becomes 160.
     */
    @Override
    public final void update(byte[] input, int offset, int length)
    {
        byte[] buffer = this.buffer;
        int bufferOffset = byteCount & 0x3f;
        byteCount += length;

        int space = 64 - bufferOffset;
        if(length < space)
        {
            mojo.Platform.copyArray(input, offset, buffer, bufferOffset, length);
        }
        else
        {
            mojo.Platform.copyArray(input, offset, buffer, bufferOffset, space);
            processBlock(buffer, 0);

            int remaining = length - space;
            int blocks = remaining / 64;
            int pos = offset + space;
            for(int block = 0; block < blocks; block++)
            {
                processBlock(input, pos);
                pos += 64;
                remaining -= 64;
            }

            mojo.Platform.copyArray(input, pos, buffer, 0, remaining);
        }
    }

    @Override
    public final void finish(byte[] out, int offset)
    {
        byte[] buffer = this.buffer;
        int used = byteCount % 64;
        // Padding ends where 8 bytes remain for the length. Example: 20 bytes used gives 36, so
        // 0x80 goes at 20, zeros at 21 to 55, length at 56 to 63, one block; 60 used gives 60,
        // length at 120 to 127, two blocks.
        int padLength = used < 56 ? 56 - used : 120 - used;
        int idx = used + 1;
        // -128 is the 0x80 marker byte that opens the padding.
        buffer[used] = -128;

        for(int filled = 1; filled < padLength; filled++)
        {
            buffer[idx] = 0;
            idx++;
        }

        // Message length in bits, stored big-endian in the last 8 padded bytes.
        long bits = byteCount << 3;
        buffer[idx++] = (byte) (bits >> 56);
        buffer[idx++] = (byte) (bits >> 48);
        buffer[idx++] = (byte) (bits >> 40);
        buffer[idx++] = (byte) (bits >> 32);
        buffer[idx++] = (byte) (bits >> 24);
        buffer[idx++] = (byte) (bits >> 16);
        buffer[idx++] = (byte) (bits >> 8);
        buffer[idx++] = (byte) bits;

        // idx is now 64 or 128, so this is 1 or 2 blocks.
        int blockCount = idx / 64;
        int blockOffset = 0;
        for(int block = 0; block < blockCount; block++)
        {
            processBlock(buffer, blockOffset);
            blockOffset += 64;
        }

        writeBigEndian(out, 0, h0);
        writeBigEndian(out, 4, h1);
        writeBigEndian(out, 8, h2);
        writeBigEndian(out, 12, h3);
        writeBigEndian(out, 16, h4);
        // Reset so the same object can hash a new message.
        reset();
    }

    private static void writeBigEndian(byte[] out, int offset, int value)
    {
        out[offset] = (byte) (value >> 24);
        out[offset + 1] = (byte) (value >> 16);
        out[offset + 2] = (byte) (value >> 8);
        out[offset + 3] = (byte) value;
    }

    /**
     * Expands 16 big-endian words to 80, runs four 20-round groups, and adds the working values
     * into the state.
     */
    private void processBlock(byte[] block, int offset)
    {
        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        for(int i = 0; i < 16; i++)
        {
            // The first byte needs no mask, as the shift by 24 pushes its sign-extension bits out.
            words[i] = block[offset + 0] << 24 | (block[offset + 1] & 0xff) << 16 | (block[offset + 2] & 0xff) << 8 | block[offset + 3] & 0xff;
            offset += 4;
        }

        for(int i = 16; i < 80; i++)
        {
            int x = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            // Each new word is the XOR of four earlier ones rotated left by 1.
            words[i] = x >>> 31 | x << 1;
        }

        for(int round = 0; round < 20; round++)
        {
            // Rounds 0 to 19 use the choice function, 20 to 39 and 60 to 79 use XOR parity, and 40
            // to 59 use majority, each with its own constant.
            int temp = 1518500249 + (e + ((a << 5 | a >>> 27) + (b & c | ~b & d)) + words[round]);
            e = d;
            d = c;
            // Rotation left by 30.
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for(int round = 20; round < 40; round++)
        {
            int temp = 1859775393 + (e + ((a << 5 | a >>> 27) + (b ^ c ^ d)) + words[round]);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for(int round = 40; round < 60; round++)
        {
            int temp = -1894007588 + (e + ((a << 5 | a >>> 27) + (b & c | b & d | c & d)) + words[round]);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        for(int round = 60; round < 80; round++)
        {
            int temp = -899497514 + (e + ((a << 5 | a >>> 27) + (b ^ c ^ d)) + words[round]);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = temp;
        }

        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;
    }
}
