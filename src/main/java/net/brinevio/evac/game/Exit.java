/*
 * Enabled from start so that Level's contact pass, which sends reason 5, reaches it; other reasons
 * are ignored.
 */
package net.brinevio.evac.game;

/**
 * The level's exit (tile type 30): the board adds it once every tile is taken, and the player
 * piece reaching its cell completes the level.
 */
public final class Exit extends Tile
{
	@Override
	public void start()
	{
		enabled = true;
		subscribe(0, 4);
	}
	
	@Override
	public void onMessage(int reason, Object source)
	{
		if (reason == 5)
			Level.instance.complete();
	}
}
