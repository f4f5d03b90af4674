/*
 * Loads the state its data names and, when constructed, becomes the one static current record,
 * replacing any earlier one.
 */
package net.brinevio.evac.game;

/**
 * The promo's record: the screen that the menu's promo entry opens; the last one made is current.
 */
public final class Splash extends mojo.Entity
{
	static Splash current;
	mojo.State target;
	
	public Splash()
	{
		current = this;
	}
	
	@Override
	public final void load(mojo.DataReader in)
	{
		// The next entity in the data must be a mojo.State, or the cast throws.
		target = (mojo.State) in.readEntity();
	}
}
