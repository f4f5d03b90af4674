/*
 * A widget that measures as zero by zero and, when drawn, puts its image beside an attached
 * target, centred vertically on it. attach must be called before draw, and the target must already
 * be placed.
 */
package net.brinevio.evac.game;

/**
 * A key hint: an image drawn beside the menu row it is attached to; it takes no room itself.
 */
public final class Prefs extends Widget
{
	static boolean premium;
	private Widget target;
	private int gap, side;
	private mojo.Image image;
	
	/** Side 1 puts the image left of the target, otherwise right of it, gap pixels away. */
	public final void attach(Widget target, int gap, int side, mojo.Image image)
	{
		this.target = target;
		this.gap = gap;
		this.side = side;
		this.image = image;
	}
	
	@Override
	public final void measure(mojo.Rect size, int maxW, int maxH)
	{
		// A zero size lets the hint sit in a layout without moving its neighbours.
		size.width = 0;
		size.height = 0;
	}
	
	@Override
	public final void draw()
	{
		// Anchors 34 and 33 are passed to Image.draw. Side 1 measures from the target's left edge;
		// any other side measures from its right edge.
		int cy = target.y + target.height / 2;
		if (side == 1)
		{
			image.draw(target.x - gap, cy, 34);
		}
		else
		{
			image.draw(target.x + target.width + gap, cy, 33);
		}
	}
}
