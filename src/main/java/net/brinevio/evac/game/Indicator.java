/*
 * Panel set up as a tappable control: setMode stores the reported command and enables it, and
 * create builds a row of an image and a label and adds it to a panel.
 */
package net.brinevio.evac.game;

/**
 * A panel acting as one control, such as a menu row or a button: tapping it reports its mode.
 */
public class Indicator extends Panel
{
	/**
	 * Shared by every indicator, so changing it changes all that still use it.
	 */
	private static final Style ROW = new Style();
	private static final Padding ITEMS = new Padding(8, 1);
	
	static
	{
		// a row is as wide as its parent
		ROW.setWidth(100, 1);
	}
	
	public Indicator()
	{
		setStyle(ROW);
		setPadding(ITEMS);
	}
	
	/** A control with an optional image and label, added to panel. */
	static Indicator create(Panel panel, mojo.Listener listener, int mode, String label, mojo.Image icon, int color, mojo.Font font)
	{
		Indicator item = new Indicator();
		// Replaces the full-width row style that the constructor set.
		item.setStyle(Style.PLAIN);
		item.setMode(mode);
		item.setListener(listener);
		if (icon != null)
		{
			Toggle image = new Toggle();
			image.setImage(icon);
			image.setColor(color);
			item.add(image);
		}
		if (label != null)
		{
			Screen.addLabel(item, label, font, color, Style.TEXT);
		}
		panel.add(item);
		return item;
	}
	
	/** The command a tap reports; it makes the indicator tappable. */
	public final void setMode(int mode)
	{
		command = mode;
		setEnabled(true);
	}
	
	public final Widget getChild(int index)
	{
		return get(index);
	}
	
	public final int getRadius()
	{
		return width;
	}
	
	public final void dismiss()
	{
		parent.remove(this);
	}
	
	/** Places the children, once the indicator's box is known. */
	public void setup()
	{
		// arrange and draw are final and forward to setup and render, so a subclass changes
		// placement or painting there while the Panel work stays reachable.
		super.arrange();
	}
	
	@Override
	final void arrange()
	{
		setup();
	}
	
	/** Draws the children. */
	public void render()
	{
		super.draw();
	}
	
	@Override
	public final void draw()
	{
		render();
	}
}
