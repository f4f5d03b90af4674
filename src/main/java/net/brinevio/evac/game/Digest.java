/*
 * Base for hash functions: subclasses take bytes through update, write the result with finish and
 * give its length; digest allocates that many bytes and finishes into them.
 */
package net.brinevio.evac.game;

public abstract class Digest
{
    public abstract int getDigestLength();

    public abstract void update(byte input[], int offset, int length);

    public final void update(byte input[])
    {
        update(input, 0, input.length);
    }

    public abstract void finish(byte output[], int offset);

    public abstract boolean verify(byte expected[]);

    public final byte[] digest()
    {
        byte output[] = new byte[getDigestLength()];
        finish(output, 0);
        return output;
    }
}
