/*
 * Holds a cell route as an index array and its used length.
 */
package net.brinevio.evac.game;

/**
 * A route found by PathFinder: path[0 .. length-1] are the cell indices from start to goal.
 */
public final class Walker
{
	int[] path = new int[0];
	int length;
	
	public final void reset()
	{
		// Keeps the array; only length marks the route as empty.
		length = 0;
	}
}
