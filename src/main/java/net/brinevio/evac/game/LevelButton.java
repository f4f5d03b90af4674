/*
 * Draws one 150-by-150 level tile in the selection grid with its one-based number, in three looks:
 * locked, unlocked but not completed, and completed. A selected tile gets an extra ring on top.
 * setState stores the flags from the owning screen and enables the tile only when unlocked; a tap
 * just notifies the listener.
 */
package net.brinevio.evac.game;

public final class LevelButton extends Widget
{
	boolean unlocked;
	boolean completed;
	private boolean selected;
	private String labelText;
	private mojo.Label labelView;
	private Ring panel;
	
	public LevelButton(int index, Ring ring)
	{
		setEnabled(true);
		labelText = String.valueOf(index + 1);
		labelView = HighScoreScreen.bodyFont.createLabel();
		labelView.setText(labelText, 0);
		panel = ring;
	}
	
	@Override
	public final void onTap(int x, int y)
	{
		notifyListener(0, null);
	}
	
	@Override
	public final void measure(mojo.Rect size, int maxW, int maxH)
	{
		size.width = 150;
		size.height = 150;
	}
	
	/**
	 * The label gets -1 when selected and -16777216 otherwise, though draw sets it again for
	 * unlocked tiles.
	 */
	public final void setState(boolean unlocked, boolean completed, boolean selected)
	{
		this.unlocked = unlocked;
		this.completed = completed;
		this.selected = selected;
		labelView.setColor(selected ? -1 : -16777216);
		setEnabled(unlocked);
	}
	
	@Override
	public final void draw()
	{
		int color = -16777216;
		int cx = x + 75;
		int cy = y + 75;
		mojo.Image icon = Base64.sharedImage(11);
		
		if (!unlocked)
		{
			icon.draw(cx, cy, 48);
		}
		else if (!completed)
		{
			int w = icon.width();
			int h = icon.height();
			mojo.Device.fillRect(-16777216, cx - w/2, cy - h/2, w, h);
			labelView.setColor(-1);
			labelView.draw(cx, cy, 48);
		}
		else
		{
			if (selected)
				color = -1;

			panel.setColor(color);
			panel.draw(cx, cy, 48);
			labelView.setColor(color);
			labelView.draw(cx, cy, 48);
		}
		
		if (selected)
		{
			panel.setColor(-1);
			panel.draw(cx, cy, 48);
		}
	}
}
