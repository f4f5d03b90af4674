/*
 * The menu screen: a title, three focusable rows that switch to level select, options and the
 * progress screen, and a promo panel below them. Each show picks new backdrop particles and turns
 * on the shared backdrop, which every screen's background then uses.
 */
package net.brinevio.evac.game;

/**
 * The main menu: the title, rows to play, to the options and to the hall of fame, and the promo
 * entry, over the theme's backdrop.
 */
public final class Scene extends Screen
{
	static Scene instance;
	
	public Scene()
	{
		instance = this;
	}
	
	@Override
	public final void onShow()
	{
		// A new backdrop palette, and rows for the current input mode and promo.
		BaseScreen.theme.initParticles();
		// backdrop is static, so from here on every Screen draws particles instead of clearing to
		// grey.
		backdrop = true;
		rebuild();
	}
	
	@Override
	protected final void buildContent(Panel panel)
	{
		BaseScreen theme = BaseScreen.theme;
		theme.addTitle(panel, this, 0);
		// only addCaption rows go into the panel that layoutRows sizes
		Panel menu = new Panel();
		registerFocus(theme.addCaption(menu, this, 2, "PLAY"));
		registerFocus(theme.addCaption(menu, this, 3, "OPTIONS"));
		registerFocus(theme.addCaption(menu, this, 4, BaseScreen.pageTitles[0]));
		theme.layoutRows(menu);
		panel.add(menu);
		PromoHost promo = new PromoHost();
		theme.addPromoEntry(promo);
		panel.add(promo);
	}
	
	@Override
	protected final void onAction(int action)
	{
		// Actions 2, 3 and 4 match the row ids given above; any other action is ignored. setScreen
		// is used rather than pushScreen.
		mojo.State next = action == 2 ? LevelSelectScreen.instance
			: action == 3 ? OptionsScreen.instance
			: action == 4 ? Profiles.instance : null;
		if (next != null)
		{
			Events.playClick();
			mojo.Application.current.setScreen(next);
		}
	}
}
