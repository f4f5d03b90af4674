/*
 * Draws a hollow rectangle as four filled strips. Other screens also call box directly to draw
 * frames and bar outlines.
 */
package net.brinevio.evac.game;

/**
 * An outlined box of a fixed size, drawn at an anchor point.
 */
public final class Ring
{
	private final int width, height, thickness;
	private int color = -1;
	
	public Ring(int width, int height, int thickness)
	{
		this.width = width;
		this.height = height;
		this.thickness = thickness;
	}
	
	public final void setColor(int color)
	{
		this.color = color;
	}
	
	public final void draw(int x, int y, int anchor)
	{
		// Bit 16 centres horizontally, and bit 2 right-aligns; bits 32 and 8 do the same
		// vertically. The centring bit is checked first.
		x -= (anchor & 16) != 0 ? width / 2 : (anchor & 2) != 0 ? width : 0;
		y -= (anchor & 32) != 0 ? height / 2 : (anchor & 8) != 0 ? height : 0;
		box(color, x, y, width, height, thickness);
	}
	
	/** The outline of the box at x, y, t pixels thick. */
	static void box(int color, int x, int y, int w, int h, int t)
	{
		mojo.Device.fillRect(color, x, y, w, t);
		mojo.Device.fillRect(color, x, y + h - t, w, t);
		// The side strips run between the top and bottom strips, so the corners are not filled
		// twice. For example, a 16-high box with t of 2 has 12-high sides.
		mojo.Device.fillRect(color, x, y + t, t, h - 2 * t);
		mojo.Device.fillRect(color, x + w - t, y + t, t, h - 2 * t);
	}
}
