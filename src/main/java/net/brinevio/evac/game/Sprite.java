/*
 * Keeps a board position in 16.16 fixed point and derives a screen position from the level's
 * scroll, both in setPosition and again on every draw. draw sets the image's colour from alpha and
 * tint, optionally rotates the canvas about the screen point, then draws the whole image or one
 * frame. copyFrom carries every field across, so a copy draws the same.
 */
package net.brinevio.evac.game;

/**
 * An image drawn at a board position (16.16, relative to the level's scroll): the whole image in
 * mode 0, one frame of its strip in mode 1; tinted by colour, faded by alpha, turned by angle.
 */
public class Sprite extends mojo.Entity
{
	private mojo.Image image;
	private int x, y, frame, mode, angle;
	int color = 0xFFFFFF, alpha = 255;
	public int screenX, screenY;
	
	/** A sprite of the image of animation id. */
	public static Sprite load(int id)
	{
		Sprite sprite = new Sprite();
		sprite.setImage(mojo.Animation.get(id).image());
		return sprite;
	}
	
	public final void setImage(mojo.Image image)
	{
		this.image = image;
	}
	
	public final void setFrame(int frame)
	{
		this.frame = frame;
	}
	
	public final void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public final void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}
	
	/** Angle in 16.16 radians. */
	public final void setAngle(int angle)
	{
		this.angle = angle;
	}
	
	/** Sets the tint; the alpha byte is ignored (see setAlpha). */
	public final void setColor(int color)
	{
		this.color = color & 0xFFFFFF;
	}
	
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
		// Also cached here so screenX and screenY can be read before the first draw.
		screenX = x - Level.scrollX;
		screenY = y - Level.scrollY;
	}
	
	public final int getX()
	{
		return x;
	}
	
	public final int getY()
	{
		return y;
	}
	
	public void draw()
	{
		// Recomputed each draw because the level's scroll may have changed since setPosition.
		screenX = x - Level.scrollX;
		screenY = y - Level.scrollY;
		
		// The screen position is updated first, even for a sprite with no image.
		if (image == null)
			return;
		
		android.graphics.Canvas canvas = mojo.Device.canvas;
		// Rotation needs the platform canvas; without one the image is drawn unturned.
		boolean turned = angle != 0 && canvas != null;
		
		if (turned)
		{
			canvas.save();
			// 16.16 radians to degrees: 102944 / 65536 is about 1.5708, times 57.29578 gives 90
			// degrees, turned about the sprite's screen point.
			canvas.rotate(angle * 57.29578f / 65536, screenX >> 16, screenY >> 16);
		}
		
		// This works because setColor keeps color within 24 bits, so alpha fills only the top
		// byte.
		image.setColor(alpha << 24 | color);
		
		if (mode == 1)
			image.drawFrame(frame, screenX >> 16, screenY >> 16, 48);
		else
			image.draw(screenX >> 16, screenY >> 16, 48);
		
		if (turned)
			canvas.restore();
	}
	
	/** Draws the whole image centred on t's translation (16.16 screen position), scaled by t. */
	public final void draw(mojo.Transform t)
	{
		image.setColor(alpha << 24 | color);
		// The sprite's own position, frame, mode and angle play no part here.
		image.drawWith(t.translateX >> 16, t.translateY >> 16, 48, t);
	}
	
	@Override
	protected void copyFrom(mojo.Entity source)
	{
		super.copyFrom(source);
		Sprite s = (Sprite) source;
		image = s.image;
		x = s.x;
		y = s.y;
		frame = s.frame;
		mode = s.mode;
		angle = s.angle;
		color = s.color;
		alpha = s.alpha;
		screenX = s.screenX;
		screenY = s.screenY;
	}
}
