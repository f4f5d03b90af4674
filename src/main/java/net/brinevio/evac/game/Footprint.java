/*
 * Plain field holder; callers set and read all three directly.
 */
package net.brinevio.evac.game;

/**
 * Where a counted tile shows in its board's counter pool: the cell centre in pixels.
 */
public final class Footprint
{
	public boolean enabled;
	int x, y;
}
