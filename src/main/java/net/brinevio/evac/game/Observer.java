/*
 * A singleton screen that show pushes over another screen. It offers the purchase screen plus a
 * second button, whose label and action depend on the screen passed to show. The constructor
 * registers the instance, so one must be built before show is called.
 */
package net.brinevio.evac.game;

/**
 * The trial's upsell: it offers the purchase screen, and goes on to a trial level or back.
 */
public final class Observer extends Screen
{
	static Observer instance;
	private mojo.State next;
	
	public Observer()
	{
		instance = this;
	}
	
	/** Shows the upsell; a Level as next may be played after it, any other screen is returned to. */
	static void show(mojo.State next)
	{
		// next is stored before pushing, because buildContent reads it when onShow rebuilds.
		instance.next = next;
		MainGame.instance.pushScreen(instance);
	}
	
	@Override
	public final void onShow()
	{
		rebuild();
	}
	
	@Override
	protected final void buildContent(Panel panel)
	{
		boolean level = next instanceof Level;
		mojo.Font font = BaseScreen.bodyFont;
		addLabel(panel, "TRIAL", BaseScreen.titleFont, BaseScreen.titleColor, Style.TEXT);
		addLabel(panel, font.wrap(mojo.Device.width * 3 / 4, "The trial has only some of the levels. Buy the full game to play them all."),
			font, BaseScreen.textColor, Style.TEXT);
		registerFocus(addButton(panel, 2, "BUY THE FULL GAME", null, BaseScreen.buttonColor));
		// Action 3 (CONTINUE) switches to the level. Action 1 (BACK) falls through to
		// Screen.onAction, which closes back to the screen below.
		registerFocus(addButton(panel, level ? 3 : 1, level ? "CONTINUE" : "BACK", null, BaseScreen.buttonColor));
	}
	
	@Override
	protected final void onAction(int action)
	{
		if (action == 2)
		{
			Events.playClick();
			// The purchase screen is pushed over this one, so closing it comes back here.
			MainGame.instance.pushScreen((PurchaseScreen) mojo.Entity.lookup(116));
		}
		else if (action == 3)
		{
			MainGame.instance.setScreen(next);
		}
		else
		{
			super.onAction(action);
		}
	}
}
