/*
 * Clears to black and draws an outlined bar across the middle half of the screen, with a fill that
 * restarts every 60 ticks counted from the last init.
 */
package net.brinevio.evac.game;

/**
 * Shown while the game loads: a bar that fills again and again.
 */
public final class LoadingScreen extends Screen
{
	private int start;
	
	/** Starts the bar empty. */
	public final void init()
	{
		start = mojo.Application.tick;
	}
	
	@Override
	public final void onPaint()
	{
		int w = mojo.Device.width / 2;
		int x = (mojo.Device.width - w) / 2;
		int y = mojo.Device.height / 2;
		mojo.Device.clear(0xFF000000);
		Ring.box(-1, x - 4, y - 8, w + 8, 16, 2);
		// The fill width is the elapsed ticks mod 60, scaled to w. For example, 30 ticks after
		// init on a 480-wide device, w is 240 and the fill is 120 pixels.
		mojo.Device.fillRect(-1, x, y - 4, (mojo.Application.tick - start) % 60 * w / 60, 8);
	}
}
