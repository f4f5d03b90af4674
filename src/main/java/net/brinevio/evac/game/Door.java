/*
 * Opening fades the view to alpha 64 and clears the board's flag 1 on its cell; closing restores
 * full alpha and sets the flag, which Level paints as a blocked cell.
 */
package net.brinevio.evac.game;

/**
 * A door (tile type 29): closed at start, it blocks its cell; an Overlay's activate opens it and
 * deactivate closes it.
 */
public class Door extends Tile
{
	boolean open;
	
	@Override
	public void start()
	{
		setOpen(false);
	}
	
	final void setOpen(boolean open)
	{
		this.open = open;
		view.setAlpha(open ? 64 : 255);
		
		if (open)
			Level.instance.grid.clearFlag(cell(), 1);
		else
			Level.instance.grid.setFlag(cell(), 1);
	}
	
	void activate()
	{
		setOpen(true);
	}
	
	void deactivate()
	{
		setOpen(false);
	}
}
