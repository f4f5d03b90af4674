/*
 * Breadth-first search on a grid of width by height byte cells, where 0 means free. Callers set
 * width, height and cells, then call build to size the parent and queue arrays before searching.
 * cells is held by reference, so board changes show in later searches. findPath writes the route
 * into a Walker, and isClear tests a straight line.
 */
package net.brinevio.evac.game;

/**
 * Searches a board's cells (row-major; a nonzero cell is blocked) breadth first.
 */
public final class PathFinder
{
	private int width, height;
	private byte[] cells;
	private int[] parent = new int[0], queue = parent;
	
	public final void setWidth(int width)
	{
		this.width = width;
	}
	
	public final void setHeight(int height)
	{
		this.height = height;
	}
	
	/** The board's flags, read live by each search. */
	public final void setCells(byte[] cells)
	{
		this.cells = cells;
	}
	
	public final void build()
	{
		// The arrays only grow, so a smaller board reuses them. Any search after the size grows
		// needs build first.
		if (parent.length < width * height)
		{
			parent = new int[width * height];
			queue = new int[width * height];
		}
	}
	
	/**
	 * Shortest route over free cells from cell from to cell to, stepping to the four neighbours
	 * (GameBoard.neighborOffsets order) starting with direction dir; the route goes to walker.
	 */
	public final boolean findPath(Walker walker, int from, int to, int dir)
	{
		// -1 marks a cell as unvisited. from is made its own parent so that walking back stops
		// there.
		java.util.Arrays.fill(parent, 0, width * height, -1);
		parent[from] = from;
		queue[0] = from;
		int head = 0, tail = 1;
		
		while (head < tail)
		{
			int c = queue[head++];
			
			if (c == to)
			{
				// Counts the cells from to back to from, both ends included. For example, a route
				// of two steps gives 3.
				int n = 1;
				
				for (int i = c; i != from; i = parent[i])
					n++;
				
				if (walker.path.length < n)
					walker.path = new int[n];
				
				walker.length = n;
				
				// Fills the path back to front, so path[0] is from and path[length - 1] is to.
				// walker.path may be longer than length.
				for (int i = c; n > 0; i = parent[i])
					walker.path[--n] = i;
				
				return true;
			}
			
			for (int k = 0; k < 4; k++)
			{
				// Rotates the neighbour order; for example, dir 2 tries directions 2, 3, 0, 1.
				int d = (dir + k) & 3;
				int x = c % width + GameBoard.neighborOffsets[d * 2];
				int y = c / width + GameBoard.neighborOffsets[d * 2 + 1];
				int next = y * width + x;
				
				// The bounds are checked before indexing. The start cell is never tested for being
				// free, while the target is reached only if it is free or is the start.
				if (x >= 0 && y >= 0 && x < width && y < height && parent[next] == -1 && cells[next] == 0)
				{
					parent[next] = c;
					queue[tail++] = next;
				}
			}
		}
		
		return false;
	}
	
	/** True when every cell on the straight line after (cx1, cy1) up to (cx2, cy2) is free. */
	public final boolean isClear(int cx1, int cy1, int cx2, int cy2)
	{
		int dx = cx2 - cx1, dy = cy2 - cy1;
		int n = Math.max(Math.abs(dx), Math.abs(dy));
		
		for (int i = 1; i <= n; i++)
		{
			// Takes n steps along the longer axis and rounds the other. For example, (0,0) to
			// (4,2) visits (1,1), (2,1), (3,2), (4,2). Equal endpoints make n 0, so the result is
			// true.
			int x = cx1 + Math.round((float) (dx * i) / n);
			int y = cy1 + Math.round((float) (dy * i) / n);
			
			if (x < 0 || y < 0 || x >= width || y >= height || cells[y * width + x] != 0)
				return false;
		}
		
		return true;
	}
}
