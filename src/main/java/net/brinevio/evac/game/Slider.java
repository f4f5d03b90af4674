/*
 * Holds a value clamped to 0..max, draws the handle across the bar in proportion to it, and turns
 * a tap's x into a new value; setGraphics must come before measure or draw, which read both
 * images.
 */
package net.brinevio.evac.game;

/**
 * A bar with a handle for a value from 0 to max; every change reports the new value as the event
 * code.
 */
public final class Slider extends Widget
{
	int value;
	/**
	 * Starts at 1 so the divisions by max in draw and onTap have a nonzero divisor until setMax is
	 * called.
	 */
	private int max = 1;
	private int minWidth, minHeight;
	private mojo.Image bar, handle;
	
	public Slider()
	{
		setEnabled(true);
	}
	
	public final void setSize(int width, int height)
	{
		minWidth = width;
		minHeight = height;
	}
	
	public final void setMax(int max)
	{
		this.max = max;
	}
	
	public final void setGraphics(mojo.Image bar, mojo.Image handle)
	{
		this.bar = bar;
		this.handle = handle;
	}
	
	public final void setValue(int v)
	{
		v = Math.max(0, Math.min(max, v));
		// Only a real change notifies, so setting the same value again fires no event.
		if (v != value)
		{
			value = v;
			notifyListener(v, null);
		}
	}
	
	@Override
	public final void measure(mojo.Rect size, int maxW, int maxH)
	{
		size.width = Math.max(minWidth, bar.width());
		size.height = Math.max(minHeight, Math.max(bar.height(), handle.height()));
	}
	
	@Override
	public final void draw()
	{
		int cy = y + height / 2;
		int hw = handle.width();
		bar.draw(x + width / 2, cy, 48);
		// The handle centre runs from hw/2 to width - hw/2; with width 200, hw 20, value 5 and max
		// 10 it sits at x + 10 + 90 = x + 100.
		handle.draw(x + hw / 2 + (width - hw) * value / max, cy, 48);
	}
	
	/** Moves the handle to the tapped point. */
	@Override
	public final void onTap(int px, int py)
	{
		// Rounds to the nearest step: with width 200 and max 10, a tap 130 pixels in gives (1300 +
		// 100) / 200 = 7; setValue then clamps taps beyond either end.
		setValue(((px - x) * max + width / 2) / width);
	}
}
