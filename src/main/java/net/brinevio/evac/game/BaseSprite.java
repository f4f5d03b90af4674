/*
 * Data sprite base holding position, colour and visibility; start and update are empty hooks, and
 * copyFrom duplicates the four fields after the base copy.
 */
package net.brinevio.evac.game;

/**
 * Base of the data sprites. Data: x, y, colour (argb), visible.
 */
public class BaseSprite extends mojo.Entity
{
	int x, y, color;
	boolean visible;
	
	@Override
	public void load(mojo.DataReader in)
	{
		// The read order must match the data.
		x = in.readShort();
		y = in.readShort();
		color = in.readInt();
		visible = in.readBoolean();
	}
	
	public void start()
	{
	}
	
	public void update()
	{
	}
	
	@Override
	protected void copyFrom(mojo.Entity source)
	{
		super.copyFrom(source);
		BaseSprite s = (BaseSprite) source;
		x = s.x;
		y = s.y;
		color = s.color;
		visible = s.visible;
	}
}
