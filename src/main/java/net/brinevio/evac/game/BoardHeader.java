package net.brinevio.evac.game;

/**
 * Stream order is width, height, then row-major cell type bytes.
 */
public final class BoardHeader extends mojo.i
{
	public int width, height;
	public byte[] cells;
	
	@Override
	public final void a(mojo.an in)
	{
		width = in.f();
		height = in.f();
		cells = in.j();
	}
}
