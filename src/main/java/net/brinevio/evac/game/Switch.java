/*
 * Builds on Door's open flag and setOpen: activate inverts the current state, so two activations
 * return the gate to where it began.
 */
package net.brinevio.evac.game;

/**
 * A latching gate (tile type 34): each activation flips it between closed and open; a
 * deactivation leaves it as it is.
 */
public final class Switch extends Door
{
	@Override
	void activate()
	{
		setOpen(!open);
	}
	
	@Override
	void deactivate()
	{
	}
}
