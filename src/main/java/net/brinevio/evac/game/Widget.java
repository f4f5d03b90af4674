/*
 * Layout first calls resize, which sizes the widget by its style from what measure reports, and
 * then place sets its position. hit and onTap then route taps to enabled widgets, and
 * notifyListener passes codes to one listener with the widget as source.
 */
package net.brinevio.evac.game;

/**
 * A user interface element: its box, style, id, command and listener; it measures, draws and takes taps.
 */
public abstract class Widget
{
	int x, y, width, height;
	Style style;
	Panel parent;
	int command;
	boolean enabled, focused;
	private int id;
	private mojo.Listener listener;
	
	/** Puts the content's size into size, given the room the parent offers. */
	public abstract void measure(mojo.Rect size, int maxW, int maxH);
	
	public abstract void draw();
	
	/** A tap on this widget; by default it reports the widget's command. */
	public void onTap(int x, int y)
	{
		// Toggle and Slider override this to report their own codes.
		notifyListener(command, null);
	}
	
	public final void notifyListener(int code, Object data)
	{
		// With no listener the event is dropped.
		if (listener != null)
		{
			listener.onEvent(code, this, data);
		}
	}
	
	public final int getId()
	{
		return id;
	}
	
	public final void setId(int id)
	{
		this.id = id;
	}
	
	public final void setCommand(int command)
	{
		this.command = command;
	}
	
	public final void setListener(mojo.Listener listener)
	{
		this.listener = listener;
	}
	
	public final void setStyle(Style style)
	{
		this.style = style;
	}
	
	/** Only enabled widgets take taps. */
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public final boolean isFocused()
	{
		return focused;
	}
	
	public final mojo.Rect getBounds()
	{
		// A new Rect each call, so changing it does not move the widget.
		mojo.Rect r = new mojo.Rect();
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		return r;
	}
	
	final Style style()
	{
		return style != null ? style : Style.PLAIN;
	}
	
	/** Sets width and height from the style and the measured content. */
	final void resize(int maxW, int maxH)
	{
		Style s = style();
		mojo.Rect r = new mojo.Rect();
		// measure is offered the style's size when that size is fixed or a percentage, and the
		// full room otherwise.
		measure(r, s.size(true, maxW, maxW), s.size(false, maxH, maxH));
		// In percent mode with value 50 and maxW 300 the width is 150 whatever was measured; in
		// content mode it is r.width.
		width = s.size(true, maxW, r.width);
		height = s.size(false, maxH, r.height);
	}
	
	void place(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	/** The widget that takes a tap at this point, or null. */
	Widget hit(int px, int py)
	{
		// A disabled widget never takes a tap; the box includes x and y and excludes x + width and
		// y + height.
		return enabled && px >= x && py >= y && px < x + width && py < y + height ? this : null;
	}
}
