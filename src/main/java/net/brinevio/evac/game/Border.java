/*
 * Padding that also outlines a widget with a box 4 units beyond each side, in the theme's button
 * colour.
 */
package net.brinevio.evac.game;

/**
 * A Padding that also draws a frame round its panel.
 */
public final class Border extends Padding
{
	public Border(int gap, int axis)
	{
		super(gap, axis);
	}
	
	final void frame(Widget w)
	{
		Ring.box(BaseScreen.buttonColor, w.x - 4, w.y - 4, w.width + 8, w.height + 8, 2);
	}
}
