/*
 * Holds the menu look in static fields, so every screen reads the same fonts, colours and sizes;
 * the menus reach the subclass's row builders and backdrop hooks through theme. addItem and
 * addBackItem both delegate to Indicator.create and differ only in the font passed.
 */
package net.brinevio.evac.game;

/**
 * Base of the menu theme: fonts, colours and spacing (set by HighScoreScreen.setDefaults), the
 * builders of menu rows and the backdrop; the menu screens use the theme made first, theme.
 */
public abstract class BaseScreen
{
	static BaseScreen theme;
	/**
	 * Starts as touch until something switches it to keys.
	 */
	static InputMode inputMode = InputMode.TOUCH;
	static mojo.Font titleFont, headerFont, buttonFont, bodyFont, menuFont, smallFont, tinyFont;
	static mojo.Font labelFont, itemFont, menuItemFont, listFont;
	static int titleColor, titleSpacing, titleHeight, titleMargin;
	static int headerColor, headerAlign, headerSpacing, headerMargin;
	static int textColor, textShadow, highlightColor, versionMargin;
	static int menuItemSpacing, menuItemPadding, menuItemMargin, menuItemIndent, menuItemWidth;
	static int menuItemColor, menuItemHighlight, menuItemShadow;
	static int buttonSpacing, buttonPadding, buttonWidth;
	static int buttonDisabledColor, buttonColor, buttonShadow, buttonHighlight, buttonPressedColor;
	static int listSpacing, listPadding, listWidth, listColor, listShadow;
	static int firstPage, pageAlign, pageSpacing, scrollColor, scrollSpacing;
	static String versionText;
	static int[] pageIds;
	static String[] pageTitles;
	int layoutFlags;
	int transitionFlags;
	
	BaseScreen()
	{
		// Each construction overwrites theme, so the latest screen built is the one shared.
		theme = this;
	}
	
	/** A menu row with an optional label and image in colour flags, reporting mode when tapped. */
	public Indicator addItem(Panel menu, mojo.Listener listener, int mode, String label, mojo.Image icon, int flags)
	{
		return Indicator.create(menu, listener, mode, label, icon, flags, menuItemFont);
	}
	
	/** The row that leaves a menu. */
	public Indicator addBackItem(Panel menu, mojo.Listener listener, int mode, String label, mojo.Image icon, int flags)
	{
		return Indicator.create(menu, listener, mode, label, icon, flags, buttonFont);
	}
	
	/**
	 * The theme subclass supplies the title and caption rows, row sizing, resize handling and the
	 * particle backdrop.
	 */
	public abstract Indicator addTitle(Panel menu, mojo.Listener listener, int mode);
	
	public abstract Indicator addCaption(Panel menu, mojo.Listener listener, int mode, String caption);
	
	/** Sizes a panel of addCaption rows. */
	public abstract void layoutRows(Panel menu);
	
	public abstract void onResize();
	
	protected abstract void initParticles();
	
	protected abstract void drawParticles();
	
	protected abstract void addPromoEntry(PromoHost menu);
}
