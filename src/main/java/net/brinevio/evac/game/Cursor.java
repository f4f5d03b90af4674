/*
 * Pulsing square highlight; reset marks the tick the pulse counts from.
 */
package net.brinevio.evac.game;

/**
 * The highlight drawn under a player piece: a square a little larger than a cell, in the
 * sprite's colour, pulsing.
 */
public final class Cursor extends Sprite
{
	private int phase;
	
	public final void reset()
	{
		phase = Level.tick;
	}
	
	@Override
	public final void draw()
	{
		super.draw();
		// Alpha swings between 96 and 224 over 32 ticks.
		int a = (Level.tick - phase) & 31;
		a = 96 + (a < 16 ? a : 32 - a) * 8;
		// At 8 ticks after reset a is 160 before the sprite's alpha scales it; the 50-wide square
		// is centred on the sprite.
		mojo.Device.fillRect(a * alpha / 255 << 24 | color, (screenX >> 16) - 25, (screenY >> 16) - 25, 50, 50);
	}
}
