/*
 * Widget.resize asks size for each axis, passing the parent's room and the content's measure, and
 * the layout uses margin and offset to place the widget in its slot. PLAIN serves widgets with no
 * style; TEXT adds 8 pixels on each side.
 */
package net.brinevio.evac.game;

/**
 * How a widget sits in its panel: size (fixed, percent of the parent, or its content), alignment,
 * margins and page position.
 */
public final class Style
{
	static final Style PLAIN = new Style();
	static final Style TEXT = new Style();
	
	static
	{
		TEXT.paddingLeft = 8;
		TEXT.paddingRight = 8;
	}
	
	/** Anchor bits within the widget's slot: 1 left, 2 right, 4 top, 8 bottom; else centred. */
	int align;
	/** Margins: gap above, spacing below, paddingLeft plus inset on the left, paddingRight on the right. */
	int gap, spacing, inset, paddingLeft, paddingRight;
	/** Position in a PageLayout. */
	int x, y;
	// size modes: 0 fixed pixels, 1 percent of the parent, anything else the content's size
	private int width, height;
	/**
	 * Mode 3 falls through to the content's size in size().
	 */
	private int widthMode = 3, heightMode = 3;
	
	public static Style create(int align, int mode)
	{
		Style s = new Style();
		s.align = align;
		s.widthMode = mode;
		s.heightMode = mode;
		return s;
	}
	
	public final void setWidth(int value, int mode)
	{
		width = value;
		widthMode = mode;
	}
	
	public final void setHeight(int value, int mode)
	{
		height = value;
		heightMode = mode;
	}
	
	final int size(boolean horizontal, int max, int content)
	{
		int mode = horizontal ? widthMode : heightMode;
		int value = horizontal ? width : height;
		// Mode 1 with value 25 and max 400 gives 100; any mode other than 0 and 1 returns content.
		return mode == 0 ? value : mode == 1 ? max * value / 100 : content;
	}
	
	final int margin(boolean horizontal)
	{
		return horizontal ? paddingLeft + inset + paddingRight : gap + spacing;
	}
	
	/** Offset in a slot with free pixels to spare, for the anchor bits low (1 or 4) and low * 2. */
	static int offset(int align, int low, int free)
	{
		// low * 3 keeps both bits of one axis: with low 1, align 2 leaves a = 2 and the widget
		// goes to the far end (offset free); align 3 or 0 centres it with free / 2.
		int a = align & low * 3;
		return a == low ? 0 : a == low * 2 ? free : free / 2;
	}
}
