/*
 * Measures as its image, draws the image for its state centred in its box with the set colour, and
 * on a tap flips checked before reporting.
 */
package net.brinevio.evac.game;

/**
 * An image button; as a checkbox it shows one image unchecked and another checked. A tap flips it
 * and reports 1 (checked) or 0.
 */
public final class Toggle extends Widget
{
	mojo.Image image, checkedImage;
	boolean checked;
	/**
	 * -1 has every bit set; this is the value handed to the image's setColor until setColor here
	 * is called.
	 */
	private int color = -1;
	
	public final void setImage(mojo.Image image)
	{
		this.image = image;
	}
	
	/** The same image in both states. */
	public final void setIcon(mojo.Image icon)
	{
		image = icon;
		checkedImage = icon;
	}
	
	public final void setClickable(boolean clickable)
	{
		setEnabled(clickable);
	}
	
	public final void setColor(int color)
	{
		this.color = color;
	}
	
	@Override
	public final void measure(mojo.Rect size, int maxW, int maxH)
	{
		if (image != null)
		{
			// Without an image, size is left as the caller passed it.
			size.width = image.width();
			size.height = image.height();
		}
	}
	
	@Override
	public final void draw()
	{
		// Falls back to the plain image when the checked state has no image of its own.
		mojo.Image shown = checked && checkedImage != null ? checkedImage : image;
		if (shown != null)
		{
			shown.setColor(color);
			shown.draw(x + width / 2, y + height / 2, 48);
		}
	}
	
	@Override
	public final void onTap(int x, int y)
	{
		// Flips first, so the reported code is the new state.
		checked = !checked;
		notifyListener(checked ? 1 : 0, null);
	}
}
