/*
 * An absolute layout: each child sits at its style's x and y from the panel's corner. The measured
 * size reaches the furthest child edge.
 */
package net.brinevio.evac.game;

/**
 * Places a panel's children at their style's x and y.
 */
public final class PageLayout extends Padding
{
	public PageLayout()
	{
		// The gap and axis are never read, because both methods are overridden.
		super(0, 0);
	}
	
	@Override
	final void measure(Panel panel, mojo.Rect size, int maxW, int maxH)
	{
		for (int i = 0; i < panel.count(); i++)
		{
			Widget w = panel.get(i);
			w.resize(maxW, maxH);
			// Grows from whatever size held on entry, so the caller's Rect sets the starting
			// minimum.
			size.width = Math.max(size.width, w.style().x + w.width);
			size.height = Math.max(size.height, w.style().y + w.height);
		}
	}
	
	@Override
	final void place(Panel panel)
	{
		for (int i = 0; i < panel.count(); i++)
		{
			Widget w = panel.get(i);
			w.place(panel.x + w.style().x, panel.y + w.style().y);
		}
	}
}
