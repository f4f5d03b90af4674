/*
 * Each flying tile keeps its own position, velocity and age in 16.16, plus a private sprite;
 * update moves it and, on the 30th call, removes and releases it, while draw fades it.
 */
package net.brinevio.evac.game;

/**
 * A tile taken from the board: it flies off its cell, falls and fades out, then leaves the level.
 * Pooled: obtain() takes one, it releases itself.
 */
public final class Effect extends Mover
{
	private static final Effect prototype = new Effect();
	private static final int LIFE = 30;
	private final Sprite sprite = new Sprite();
	private int x, y, vx, vy, gravity, age;
	
	public static Effect obtain()
	{
		return (Effect) prototype.acquire();
	}
	
	/**
	 * Starts at (x, y) (16.16) at speed pixels a tick in direction angle (16.16 radians, 0 right,
	 * pi/2 up), pulled down by gravity pixels a tick per tick, showing frame of the tile sheet.
	 */
	public final void start(int speed, int x, int y, int gravity, int angle, int frame)
	{
		this.x = x;
		this.y = y;
		vx = mojo.FixedMath.cos(angle) * speed;
		// Negated because screen y grows downward.
		vy = -mojo.FixedMath.sin(angle) * speed;
		// Whole pixels become 16.16.
		this.gravity = gravity << 16;
		age = 0;
		sprite.setImage(mojo.Image.get(28));
		sprite.setFrame(frame);
		sprite.setMode(1);
	}
	
	@Override
	public final void update()
	{
		x += vx;
		y += vy;
		vy += gravity;
		
		if (++age == LIFE)
		{
			Level.instance.remove(this);
			release();
		}
	}
	
	@Override
	public final void draw()
	{
		sprite.setPosition(x, y);
		// Fades linearly: at age 15 the alpha is 128.
		sprite.setAlpha(255 - age * 255 / LIFE);
		// Queued on the top layer, so it draws over the board.
		Level.draw(sprite, 3);
	}
}
