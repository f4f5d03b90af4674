/*
 * Sizes and places a panel's children along a line. measure sums each child's outer size along the
 * line, adding the gaps, and takes the largest size across it. place splits the leftover room
 * evenly into each child's slot and aligns the child there. A child's outer size adds its style's
 * margins.
 */
package net.brinevio.evac.game;

/**
 * Lays a panel's children out in a row (axis 1) or a column (axis 2), gap pixels apart.
 */
public class Padding
{
	final int gap, axis;
	
	public Padding(int gap, int axis)
	{
		this.gap = gap;
		this.axis = axis;
	}
	
	void measure(Panel panel, mojo.Rect size, int maxW, int maxH)
	{
		boolean row = axis == 1;
		int along = 0, across = 0;
		for (int i = 0; i < panel.count(); i++)
		{
			Widget w = panel.get(i);
			Style s = w.style();
			// Each child is sized against the full space less its own margins, not against the
			// room left by earlier children.
			w.resize(maxW - s.margin(true), maxH - s.margin(false));
			along += outer(w, row) + (i > 0 ? gap : 0);
			across = Math.max(across, outer(w, !row));
		}
		size.width = row ? along : across;
		size.height = row ? across : along;
	}
	
	/** Room left over in the flow direction is shared out among the children's slots. */
	void place(Panel panel)
	{
		boolean row = axis == 1;
		int n = panel.count();
		int used = gap * Math.max(0, n - 1);
		for (int i = 0; i < n; i++)
		{
			used += outer(panel.get(i), row);
		}
		// Example: a panel 200 wide with two children 60 wide and a gap of 8 uses 128, leaving 72,
		// so each slot gets 36 extra.
		int share = n > 0 ? Math.max(0, (row ? panel.width : panel.height) - used) / n : 0;
		int pos = row ? panel.x : panel.y;
		for (int i = 0; i < n; i++)
		{
			Widget w = panel.get(i);
			Style s = w.style();
			int along = pos + Style.offset(s.align, row ? 1 : 4, share);
			// Across the line, the child is aligned within the panel's full cross size less its
			// own.
			int across = Style.offset(s.align, row ? 4 : 1, (row ? panel.height : panel.width) - outer(w, !row));
			if (row)
			{
				w.place(along + s.paddingLeft + s.inset, panel.y + across + s.gap);
			}
			else
			{
				w.place(panel.x + across + s.paddingLeft + s.inset, along + s.gap);
			}
			// Advances by the child, its share and the gap, so the positions agree with the used
			// total above.
			pos += outer(w, row) + share + gap;
		}
	}
	
	static int outer(Widget w, boolean horizontal)
	{
		return (horizontal ? w.width : w.height) + w.style().margin(horizontal);
	}
}
