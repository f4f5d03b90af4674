/*
 * One cursor serves both reads and writes over the window set by wrap; positions count from its
 * start, and every access goes through take, which checks the range.
 */
package net.brinevio.evac.game;

/**
 * Big-endian read/write buffer over part of a byte array; going past its end throws.
 */
public final class DataStream
{
    private byte[] buffer;
    private int start, pos, end;

    public DataStream(int capacity)
    {
        wrap(new byte[capacity], 0, capacity);
    }

    public final byte[] bytes()
    {
        return buffer;
    }

    public final void wrap(byte[] buffer, int off, int len)
    {
        this.buffer = buffer;
        start = pos = off;
        end = off + len;
    }

    public final int position()
    {
        return pos - start;
    }

    public final void seek(int position)
    {
        // Not checked here; an out-of-range position throws at the next read or write.
        pos = start + position;
    }

    public final void rewind()
    {
        pos = start;
    }

    private int take(int count)
    {
        // Throws before moving, so a failed single read leaves the position as it was.
        if (pos < start || pos + count > end)
            throw new IndexOutOfBoundsException("DataStream position " + (pos - start));
        pos += count;
        return pos - count;
    }

    public final int readByte()
    {
        // Signed, from -128 to 127.
        return buffer[take(1)];
    }

    public final int readShort()
    {
        int p = take(2);
        // The short cast sign-extends, so the bytes FF FE read as -2.
        return (short) (buffer[p] << 8 | buffer[p + 1] & 0xFF);
    }

    public final int readInt()
    {
        // If the second half fails, the position has already moved 2 bytes on.
        return readShort() << 16 | readShort() & 0xFFFF;
    }

    public final long readLong()
    {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public final void writeByte(int value)
    {
        buffer[take(1)] = (byte) value;
    }

    public final void writeShort(int value)
    {
        int p = take(2);
        buffer[p] = (byte) (value >> 8);
        buffer[p + 1] = (byte) value;
    }

    public final void writeInt(int value)
    {
        writeShort(value >> 16);
        writeShort(value);
    }

    public final void writeLong(long value)
    {
        writeInt((int) (value >> 32));
        writeInt((int) value);
    }
}
