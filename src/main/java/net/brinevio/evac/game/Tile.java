/*
 * Reads a cell position, frame, flags, name and an entity from the level data. It keeps the cell
 * centre in pixels in footprint and the same point in 16.16 in view, and draws that view through
 * Level. subscribe sets which movers' contact it hears, and copyFrom rebuilds a tile's state onto
 * another one.
 */
package net.brinevio.evac.game;

/**
 * An object placed on a board cell. Data: cell x, cell y, frame of the tile sheet (-1 = not
 * drawn), active, footprint enabled, name, sprite (entity, -1 = none).
 */
public class Tile extends Mover
{
	public byte type;
	public boolean enabled, active;
	public Footprint footprint = new Footprint();
	public Sprite view = new Sprite();
	private String name;
	private mojo.Entity sprite;
	// Flags of the movers whose contact this tile is sent (0 = none).
	int filter;
	
	@Override
	public void load(mojo.DataReader in)
	{
		// Cells are 42 pixels; adding 21 gives the centre, so cell 3 is pixel 147.
		footprint.x = in.readShort() * 42 + 21;
		footprint.y = in.readShort() * 42 + 21;
		// The view holds the same point in 16.16 fixed point.
		view.setPosition(footprint.x << 16, footprint.y << 16);
		int frame = in.readShort();
		
		// With a negative frame the view keeps no image, and Sprite.draw then returns without
		// drawing.
		if (frame >= 0)
		{
			view.setImage(mojo.Image.get(28));
			view.setFrame(frame);
			view.setMode(1);
		}
		
		active = in.readBoolean();
		footprint.enabled = in.readBoolean();
		name = in.readString();
		sprite = in.readEntity();
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final mojo.Entity getSprite()
	{
		return sprite;
	}
	
	/** Adds mask to this tile's flags; movers with a flag of filter on its cell are sent to onMessage. */
	public final void subscribe(int mask, int filter)
	{
		flags |= mask;
		this.filter = filter;
	}
	
	/** Board index of the cell under the view's centre. */
	final int cell()
	{
		// Undoes load's mapping: pixel 147 divided by 42 gives cell 3 again.
		return Level.instance.grid.indexOf((view.getX() >> 16) / 42, (view.getY() >> 16) / 42);
	}
	
	/** The screen changed: lays it out again. */
	public static void invalidate()
	{
		mojo.Application.refresh();
	}
	
	@Override
	public void draw()
	{
		Level.draw(view, 1);
	}
	
	@Override
	protected void copyFrom(mojo.Entity source)
	{
		super.copyFrom(source);
		Tile tile = (Tile) source;
		type = tile.type;
		active = tile.active;
		name = tile.name;
		sprite = tile.sprite;
		// Footprint fields are copied one by one, so each tile keeps its own Footprint object.
		footprint.enabled = tile.footprint.enabled;
		footprint.x = tile.footprint.x;
		footprint.y = tile.footprint.y;
		view.copyFrom(tile.view);
	}
}
