/*
 * A container widget. Children are kept in add order, drawn in that order, and hit-tested in
 * reverse, so the last one drawn wins. Measuring and placing go to the panel's Padding or
 * PageLayout, defaulting to a column 8 pixels apart, and placing the panel places its children
 * right after. A row can forward its taps to a bound Toggle.
 */
package net.brinevio.evac.game;

import java.util.ArrayList;

/**
 * A widget holding others, laid out by its Padding (a row or a column) or its PageLayout.
 */
public class Panel extends Widget
{
	private static final Padding COLUMN = new Padding(8, 2);
	private final ArrayList<Widget> children = new ArrayList<Widget>();
	private Padding padding;
	/** The checkbox that a tap anywhere on this row toggles (Screen.bindToggle). */
	Toggle toggle;
	
	public final void add(Widget child)
	{
		children.add(child);
		// add sets the child's parent; remove and removeAll leave it set.
		child.parent = this;
	}
	
	final void remove(Widget child)
	{
		children.remove(child);
	}
	
	public final void removeAll()
	{
		children.clear();
	}
	
	/** Removes the children and the layout. */
	public final void reset()
	{
		children.clear();
		padding = null;
	}
	
	public final int count()
	{
		return children.size();
	}
	
	public final Widget get(int index)
	{
		return children.get(index);
	}
	
	public final void setPadding(Padding padding)
	{
		this.padding = padding;
	}
	
	public final void setLayout(PageLayout layout)
	{
		padding = layout;
	}
	
	private Padding layout()
	{
		// A panel with no layout, or one after reset, lays out as the shared 8-pixel column.
		return padding != null ? padding : COLUMN;
	}
	
	@Override
	public void measure(mojo.Rect size, int maxW, int maxH)
	{
		layout().measure(this, size, maxW, maxH);
	}
	
	@Override
	final void place(int x, int y)
	{
		super.place(x, y);
		// Children are placed from the panel's new x and y, so they move with it.
		arrange();
	}
	
	void arrange()
	{
		layout().place(this);
	}
	
	@Override
	public void draw()
	{
		if (padding instanceof Border)
		{
			((Border) padding).frame(this);
		}
		for (int i = 0; i < children.size(); i++)
		{
			children.get(i).draw();
		}
	}
	
	@Override
	final Widget hit(int px, int py)
	{
		// Checks the last child first, since later children are drawn over earlier ones. The panel
		// itself answers only when no child does.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Widget w = children.get(i).hit(px, py);
			if (w != null)
			{
				return w;
			}
		}
		return super.hit(px, py);
	}
	
	@Override
	public void onTap(int x, int y)
	{
		// A bound Toggle takes the tap in place of the panel's own handling.
		if (toggle != null)
		{
			toggle.onTap(x, y);
		}
		else
		{
			super.onTap(x, y);
		}
	}
}
