/*
 * A base entity with a flags word and empty lifecycle hooks that subclasses override. copyFrom
 * carries flags along with whatever the superclass copies.
 */
package net.brinevio.evac.game;

/**
 * Base of everything a level runs: message flags and the hooks the level calls.
 */
public class Mover extends mojo.Entity
{
	// Low 16 bits: what the mover is, matched against a subscriber's filter (4 = player piece).
	public int flags;
	
	public void start()
	{
	}
	
	public void update()
	{
	}
	
	public void draw()
	{
	}
	
	public void init()
	{
	}
	
	public void pause()
	{
	}
	
	public void cleanup()
	{
	}
	
	public void onReset()
	{
	}
	
	/** Reason 5: source, a Mover whose flags match this tile's filter, is on this tile's cell. */
	public void onMessage(int reason, Object source)
	{
	}
	
	@Override
	protected void copyFrom(mojo.Entity source)
	{
		super.copyFrom(source);
		// source must be a Mover, or the cast throws ClassCastException.
		flags = ((Mover) source).flags;
	}
}
