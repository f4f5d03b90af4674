/*
 * Reads a sound id from the level data and builds its Music lazily from the matching asset path.
 */
package net.brinevio.evac.game;

/**
 * A sound of the level data (type 45). Data: the sound id (assets/sounds/<id>.wav).
 */
public final class Ticker extends mojo.Entity
{
	private int soundId;
	private mojo.Music music;
	
	@Override
	public final void load(mojo.DataReader in)
	{
		soundId = in.readShort();
	}
	
	/** The sound as a Music, made on the first call and the same one after. */
	public final mojo.Music create()
	{
		// Loaded once; later calls return the cached Music, so all callers share one instance.
		if (music == null)
			music = mojo.Platform.loadMusic(soundId, "sounds/" + soundId + ".wav");
		
		return music;
	}
}
