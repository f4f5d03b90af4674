/*
 * Reads a board's width, height and per-cell type bytes from a data stream, in that order.
 */
package net.brinevio.evac.game;

public final class BoardHeader extends mojo.Entity
{
	public int width, height;
	public byte[] cells;
	
	@Override
	public final void load(mojo.DataReader in)
	{
		width = in.readShort();
		height = in.readShort();
		cells = in.readBytes();
	}
}
