/*
 * Reads a count, then that many entities, each cast to Tile.
 */
package net.brinevio.evac.game;

/**
 * A board's objects as placed at its start (type 24). Data: count, then the tiles.
 */
public final class Pause extends mojo.Entity
{
	Tile[] objects;
	
	@Override
	public final void load(mojo.DataReader in)
	{
		objects = new Tile[in.readShort()];
		
		for (int i = 0; i < objects.length; i++)
			objects[i] = (Tile) in.readEntity();
	}
}
