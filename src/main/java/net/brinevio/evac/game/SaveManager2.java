/*
 * Holds the time of the last save: read restores it from a stream, and write stamps the current
 * time and writes it out.
 */
package net.brinevio.evac.game;

/**
 * The slot-4 save record: the time of the last save.
 */
public final class SaveManager2
{
    public static SaveManager2 instance;
    private long savedTime;

    public SaveManager2(String name)
    {
        instance = this;
    }

    /**
     * A null stream (no readable slot 4) leaves the time at 0.
     */
    public final void read(DataStream in)
    {
        savedTime = in == null ? 0L : in.readLong();
    }

    public final void write(DataStream out)
    {
        // The time is taken at write, so savedTime gives this write's time straight away.
        savedTime = mojo.Platform.currentTimeMillis();
        out.writeLong(savedTime);
    }

    public final long savedTime()
    {
        return savedTime;
    }
}
