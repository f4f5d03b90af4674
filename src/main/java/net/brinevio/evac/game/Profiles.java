/*
 * Lists every level's score under the total, in side-by-side columns of eight, greying the levels
 * not yet completed, with a back row. The single instance is built when the class loads and is
 * rebuilt on each show, so the numbers are current.
 */
package net.brinevio.evac.game;

/**
 * The player's progress: the total score, and each level's score and whether it is completed.
 */
public final class Profiles extends Screen
{
	static Profiles instance = new Profiles();
	
	@Override
	public final void onShow()
	{
		rebuild();
	}
	
	@Override
	protected final void buildContent(Panel panel)
	{
		Level level = Level.instance;
		addLabel(panel, BaseScreen.pageTitles[0], BaseScreen.titleFont, BaseScreen.titleColor, Style.TEXT);
		addLabel(panel, "TOTAL SCORE: " + level.totalScore, BaseScreen.bodyFont, BaseScreen.textColor, Style.TEXT);
		// columns of eight levels, as on the level select pages
		Panel columns = addRow(panel, new Padding(BaseScreen.listSpacing, 1), Style.PLAIN);
		Panel column = null;
		for (int i = 0; i < level.levels.length; i++)
		{
			// A new column starts at levels 0, 8, 16 and so on.
			if (i % 8 == 0)
			{
				column = addRow(columns, new Padding(BaseScreen.listPadding, 2), Style.create(4, 3));
			}
			// Bit i of completedMask marks level i; for example, a mask of 5 marks levels 1 and 3
			// as done.
			boolean done = (level.completedMask >> i & 1) != 0;
			addLabel(column, "LEVEL " + (i + 1) + ": " + level.levelScores[i] + (done ? "  DONE" : ""),
				BaseScreen.listFont, done ? BaseScreen.textColor : BaseScreen.buttonDisabledColor, Style.TEXT);
		}
		registerFocus(BaseScreen.theme.addBackItem(panel, this, 1, "BACK", null, BaseScreen.menuItemColor));
	}
}
