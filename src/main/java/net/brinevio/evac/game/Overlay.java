/*
 * Reads a list of target names after its own tile fields, and in start resolves them to tiles on
 * the level grid. activate and deactivate then open or close the Door targets together. load must
 * run before start, and start must run once the grid holds the named tiles. Any target that is not
 * a Door, including a null from findByName, is skipped.
 */
package net.brinevio.evac.game;

/**
 * A tile that switches others: its targets, named in data after the tile fields (count, then
 * names), are the board's tiles of those names; activate opens them, deactivate closes them.
 */
public class Overlay extends Tile
{
	String[] targetIds;
	Tile[] targets;
	private boolean on;
	
	@Override
	public void load(mojo.DataReader in)
	{
		super.load(in);
		int count = in.readShort();
		
		// A count of zero or less leaves targetIds null, so start builds no targets and activate
		// only sets the flag.
		if (count > 0)
		{
			targetIds = new String[count];
			
			for (int i = 0; i < count; i++)
				targetIds[i] = in.readString();
		}
	}
	
	@Override
	public void start()
	{
		if (targetIds != null)
		{
			targets = new Tile[targetIds.length];
			
			for (int i = 0; i < targets.length; i++)
				targets[i] = (Tile) Level.instance.grid.findByName(targetIds[i]);
		}
	}
	
	public boolean isActive()
	{
		return on;
	}
	
	public final void activate()
	{
		on = true;
		
		for (int i = 0; targets != null && i < targets.length; i++)
		{
			if (targets[i] instanceof Door)
				((Door) targets[i]).activate();
		}
	}
	
	public final void deactivate()
	{
		on = false;
		
		for (int i = 0; targets != null && i < targets.length; i++)
		{
			if (targets[i] instanceof Door)
				((Door) targets[i]).deactivate();
		}
	}
	
	@Override
	protected void copyFrom(mojo.Entity source)
	{
		super.copyFrom(source);
		// A copy shares the name array but not targets, so it resolves its own targets when
		// started.
		targetIds = ((Overlay) source).targetIds;
	}
}
