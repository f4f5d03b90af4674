/*
 * Stores regions in one int array, five ints each, and find scans them in the order they were
 * added.
 */
package net.brinevio.evac.game;

/**
 * Touch regions with ids; the first region added that holds a point wins.
 */
public final class TouchMap
{
	// id, x, y, width, height per region
	private final int[] regions;
	private int count;
	
	public TouchMap(int capacity)
	{
		// Five ints per region, in the order id, x, y, width, height.
		regions = new int[capacity * 5];
	}
	
	public final void add(int id, int x, int y, int w, int h)
	{
		int i = count++ * 5;
		regions[i] = id;
		regions[i + 1] = x;
		regions[i + 2] = y;
		regions[i + 3] = w;
		regions[i + 4] = h;
	}
	
	public final int find(int x, int y)
	{
		for (int i = 0; i < count * 5; i += 5)
		{
			// Bounds are half-open: a region at x 10 with width 20 holds x 10 to 29.
			if (x >= regions[i + 1] && y >= regions[i + 2] && x < regions[i + 1] + regions[i + 3] && y < regions[i + 2] + regions[i + 4])
			{
				return regions[i];
			}
		}
		// -1 means no region holds the point.
		return -1;
	}
	
	public final void clear()
	{
		// Only the count resets; old entries are overwritten by later adds.
		count = 0;
	}
}
