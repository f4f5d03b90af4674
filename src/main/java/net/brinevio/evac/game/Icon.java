/*
 * Label that splits its text into lines once; measure and draw walk those lines with the same font
 * line height.
 */
package net.brinevio.evac.game;

/**
 * A text label of one or more lines; enabled and given an action, a tap reports the action.
 */
public final class Icon extends Widget
{
	private final String[] lines;
	private final mojo.Font font;
	private int color;
	
	Icon(String text, mojo.Font font, int color)
	{
		lines = text.split("\n");
		this.font = font;
		this.color = color;
	}
	
	public final void setAction(int action)
	{
		command = action;
	}
	
	public final void setColor(int color)
	{
		this.color = color;
	}
	
	@Override
	public final void measure(mojo.Rect size, int maxW, int maxH)
	{
		for (int i = 0; i < lines.length; i++)
		{
			// Only ever widens the incoming width, so the caller must start it at 0; the height is
			// overwritten, so 2 lines of height 20 give 40.
			size.width = Math.max(size.width, font.textWidth(lines[i]));
		}
		size.height = lines.length * font.lineHeight();
	}
	
	@Override
	public final void draw()
	{
		for (int i = 0; i < lines.length; i++)
		{
			font.drawText(lines[i], x + width / 2, y + i * font.lineHeight(), 20, color);
		}
	}
}
