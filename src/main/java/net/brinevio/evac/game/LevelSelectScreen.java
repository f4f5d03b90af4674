/*
 * Shows the levels as pages of eight buttons in rows of four, lets the player move a selection
 * with keys, taps and three bottom controls, and then opens the chosen level. onCreate builds
 * every page once and picks the first uncompleted level. onShow, moveLevel and onCommand keep
 * currentPage, selected and the button states in step through showPage and refreshLabels.
 * solvedMask records levels opened through selectLevel, while completion comes from
 * Level.completedMask. A purchase reported by the billing service raises finished, which removes
 * the purchase button and clears the trial flag that openLevel checks.
 */
package net.brinevio.evac.game;

public final class LevelSelectScreen extends Screen
{
	static LevelSelectScreen instance = new LevelSelectScreen();
	private static mojo.Text textBuffer = new mojo.Text(32);
	/**
	 * Screen position and progress of the unlock animation; animFrame equal to animFrames means
	 * idle.
	 */
	private int animX, animY;
	private int animFrame, animFrames;
	private PurchaseScreen purchaseScreen;
	private int savedLevel;
	/**
	 * Bit i is set once selectLevel has opened level i; refreshLabels then treats that level as
	 * unlocked.
	 */
	private long solvedMask;
	private long startTime;
	/**
	 * Nonzero after onCompleted or a purchase; it gates the purchase button and command 6.
	 */
	private int finished;
	private Indicator dialog;
	private Panel scene;
	private int currentPage;
	/**
	 * Holds the first level of each page plus a final entry equal to the level count, so page p
	 * spans pageStarts[p] to pageStarts[p + 1] - 1.
	 */
	private int[] pageStarts;
	private Panel[] pages;
	private LevelButton[] levelButtons;
	private boolean showHud;
	private mojo.Label playLabel;
	private mojo.Label totalScoreLabel;
	private mojo.Label levelScoreLabel;
	private Ring playPanel;
	private Ring infoPanel;
	private int selected;
	private int levelCount;
	private mojo.Animation unlockAnimation;
	/**
	 * Touch regions for the bottom controls, each mapped to a command id for onCommand.
	 */
	private TouchMap effects = new TouchMap(8);
	
	/**
	 * Writes a short, two longs and a byte; restore must read them back in the same order and
	 * widths.
	 */
	public final void save(DataStream out)
	{
		out.writeShort(savedLevel);
		out.writeLong(solvedMask);
		out.writeLong(startTime);
		out.writeByte(finished);
	}
	
	public final void restore(DataStream in)
	{
		savedLevel = in.readShort();
		solvedMask = in.readLong();
		startTime = in.readLong();
		finished = in.readByte();
	}
	
	public static void initialize()
	{
	}
	
	public final void onCompleted()
	{
		finished = 1;
	}
	
	/**
	 * Clears opened levels and Level's scores and returns to level 0 on page 0; it does not redraw
	 * the page.
	 */
	public final void resetProgress()
	{
		solvedMask = 0;
		Level.instance.resetScores();
		currentPage = 0;
		selected = 0;
	}
	
	public final boolean isFinished()
	{
		return finished != 0;
	}
	
	@Override
	public final void onKeyPressed(int k)
	{
		// Keys 3 and 4 move by a row of four, 5 and 6 by one level, 7 plays and 15 opens the
		// purchase screen; other keys go to the base screen.
		switch (k)
		{
			case 3:
				moveLevel(-4);
				break;
				
			case 4:
				moveLevel(4);
				break;
				
			case 5:
				moveLevel(-1);
				break;
				
			case 6:
				moveLevel(1);
				break;
				
			case 7:
				onCommand(2);
				break;
			
			case 15:
				onCommand(6);
				break;
				
			default:
				super.onKeyPressed(k);
		}
	}
	
	/**
	 * Moves the selection, crossing to the neighbouring page only when one exists; otherwise the
	 * target is clamped to the page's first or last level. With 10 levels, moving 4 from level 6
	 * on page 0 gives 10, past the page's last level 7, so the page becomes 1 and the target is
	 * capped at 9. Nothing happens, not even the click, when the target equals the current
	 * selection.
	 */
	private void moveLevel(int delta)
	{
		int first = pageStarts[currentPage];
		int last = pageStarts[currentPage + 1] - 1;
		int maxPage = pages.length - 1;
		int nextPage = currentPage;
		int target = selected + delta;
		
		if (target < first)
		{
			if (currentPage > 0)
			{
				nextPage--;
			}
			else
			{
				target = first;
			}
		}
		
		if (target > last)
		{
			if (currentPage < maxPage)
			{
				nextPage++;
				target = Math.min(target, levelCount - 1);
			}
			else
			{
				target = last;
			}
		}
		
		if (selected != target)
		{
			selected = target;
			
			if (currentPage != nextPage)
			{
				currentPage = nextPage;				
				showPage(currentPage);
			}
			
			Events.playClick();
			refreshLabels();
		}
	}
	
	@Override
	protected final void onCreate()
	{
		setScene(getContent());
		// The level count comes from the level list of entity 9, the same entity openLevel uses to
		// start a level.
		int count = ((Level)mojo.Entity.lookup(9)).levels.length;
		levelCount = count;
		mojo.Font factory = HighScoreScreen.bodyFont;
		playLabel = factory.createLabel();
		playLabel.setText("PLAY", 0);
		totalScoreLabel = factory.createLabel();
		totalScoreLabel.setColor(-16777216);
		levelScoreLabel = factory.createLabel();
		levelScoreLabel.setColor(-1);
		mojo.Image icon = Base64.sharedImage(0);
		int iconHeight = icon.height();
		showHud = true;
		// The play control is 120 pixels wider than its label; refreshHud and drawControls use the
		// same width.
		playPanel = new Ring(120 + playLabel.width(), iconHeight, 8);
		icon = Base64.sharedImage(11);
		icon.setColor(-16777216);
		infoPanel = new Ring(icon.width(), icon.height(), 8);
		currentPage = 0;
		unlockAnimation = mojo.Animation.get(10);
		// Twice the animation's frame count; onDraw shows frame animFrame / 2, so each frame lasts
		// two ticks.
		animFrames = unlockAnimation.frameCount(0) * 2;
		animFrame = animFrames;
		// eight levels per page, four per row
		int pageCount = (count + 8 - 1) / 8;
		levelButtons = new LevelButton[count];
		int start = 0;
		// With 20 levels there are 3 pages and pageStarts becomes {0, 8, 16, 20}, the last entry
		// clamped to the count.
		pageStarts = new int[pageCount + 1];
		
		for (int i = 0; i < pageCount + 1; i++)
		{
			pageStarts[i] = start;
			start += 8;
			start = Math.min(count, start);
		}
		
		pages = new Panel[pageCount];
		
		for (int i = 0; i < pageCount; i++)
		{
			Panel page = new Panel();
			int first = pageStarts[i];
			int remaining = pageStarts[i + 1] - first;
			// Rows round up: 4 levels on a page make one row, 5 make two.
			int rowCount = (remaining + 4 - 1) / 4;
			
			for (int row = 0; row < rowCount; row++)
			{
				int y = row * 150 + 16;
				int x = 0;
				
				for (int col = 0; col < 4; col++)
				{
					// Each button gets its level index, so its label shows index + 1, and all
					// buttons share the info ring.
					LevelButton button = new LevelButton(first, infoPanel);
					// Packs the level index above the low-byte command 3; level 10 gives 2563,
					// which onCommand unpacks.
					button.setCommand(first << 8 | 3);
					button.setListener(this);
					Style style = Style.create(1, 3);
					style.y = y;
					style.x = x;
					style.setWidth(150, 0);
					style.setHeight(150, 0);
					button.setStyle(style);
					page.add(button);
					levelButtons[first] = button;
					x += 150;
					first++;
					
					// Stops mid-row on a short last page, so no button is made past the level
					// count.
					if (--remaining == 0)
					{
						break;
					}
				}
			}
			
			Style style = Style.create(0, 0);
			style.setWidth(600, 0);
			// A page is four buttons (600 pixels) wide and as tall as its rows.
			style.setHeight(rowCount * 150, 0);
			page.setStyle(style);
			page.setLayout(new PageLayout());
			pages[i] = page;
		}
		
		currentPage = 0;
		selected = 0;
		// Starts on the first level not set in completedMask, together with its page; if every
		// level is completed the selection stays at level 0.
		long flags = Level.instance.completedMask;
		
		for (int i = 0; i < count; i++)
		{
			if ((1 << i & flags) == 0)
			{
				currentPage = i / 8;
				selected = i;
				break;
			}
		}
		
		purchaseScreen = (PurchaseScreen) mojo.Entity.lookup(116);
	}
	
	/**
	 * Rebuilds the three bottom touch regions around a centre 24 pixels above the bottom edge.
	 * Play (command 2) sits in the middle, previous page (4) to its left and next page (5) to its
	 * right; each side region is 48 pixels wider than the arrow image. With showHud false no
	 * region is added, so touches fall through to the base screen.
	 */
	private void refreshHud()
	{
		mojo.Image ok = Base64.sharedImage(0);
		int w1 = ok.width();
		int h1 = ok.height();
		int w2 = 120 + playLabel.width();
		int cx = mojo.Device.width / 2;
		int cy = mojo.Device.height - 24 - h1 / 2;
		effects.clear();
		
		if (showHud)
		{
			effects.add(2, cx - w2/2, cy - h1/2, w2, h1);
			effects.add(4, cx - w2/2 - 48 - w1, cy - h1/2, w1 + 48, h1);
			effects.add(5, w2/2 + cx, cy - h1/2, w1 + 48, h1);
		}
	}
	
	@Override
	public final void layout(int width, int height)
	{
		super.layout(width, height);
		refreshHud();
	}
	
	@Override
	public final void onShow()
	{
		super.onShow();
		// The bottom controls are shown only on platforms without feature 2.
		showHud = !mojo.Platform.hasFeature(2);
		textBuffer.clear();
		textBuffer.append("TOTAL SCORE");
		textBuffer.append(": ");
		textBuffer.append(Level.instance.totalScore);
		totalScoreLabel.setContent(textBuffer, 0);
		refreshHud();
		refreshLabels();
		showPage(currentPage);
	}
	
	/**
	 * Accepts only levels 1 to levelCount - 1 and advances at most one page. The first time a
	 * level is recorded in solvedMask, the unlock animation starts at the centre of its button.
	 */
	public final void selectLevel(int level)
	{
		if (level > 0 && level < levelCount)
		{
			selected = level;
			
			if (level >= pageStarts[currentPage + 1])
			{
				currentPage++;
				// Lays the new page out, so that its buttons have their bounds for the animation.
				showPage(currentPage);
				layout(mojo.Device.width, mojo.Device.height);
			}
			
			if ((solvedMask & 1L << level) == 0)
			{
				mojo.Rect bounds = levelButtons[selected].getBounds();
				animX = bounds.x + bounds.width / 2;
				animY = bounds.y + bounds.height / 2;
				animFrame = 0;
				unlockAnimation.setColor(-1);
				solvedMask |= 1L << level;
			}
		}
	}
	
	/**
	 * Sets every button on the current page from completedMask and solvedMask, then rebuilds the
	 * score line for the selected level. isCurrentPlayable reads the button state set here.
	 */
	private void refreshLabels()
	{
		int first = pageStarts[currentPage];
		int end = pageStarts[currentPage + 1];
		long flags = Level.instance.completedMask;
		
		for (; first < end; first++)
		{
			LevelButton button = levelButtons[first];
			boolean isSelected = selected == first;
			long bit = 1 << first;
			boolean isDone = (flags & bit) != 0;
			// unlocked when the previous level is completed
			boolean isUnlocked = (bit >> 1 & flags) != 0;
			// Level 0 is always open.
			boolean isOpen = first == 0 || (solvedMask & bit) != 0;
			button.setState(isOpen | isUnlocked, isDone, isSelected);
		}
		
		textBuffer.clear();
		// "$1" in the pattern is replaced by the one-based level number, so selected 2 reads LEVEL
		// 3 SCORE.
		textBuffer.append("LEVEL $1 SCORE", "$1" , String.valueOf(selected + 1));
		textBuffer.append(": ");
		textBuffer.append(Level.instance.levelScores[selected]);
		levelScoreLabel.setContent(textBuffer, 0);
	}
	
	@Override
	public final void onTouch(int x, int y)
	{
		// The bottom controls take precedence over the widgets underneath.
		int hit = effects.find(x, y);
		
		if (hit != -1)
		{
			onCommand(hit);
		}
		else
		{
			super.onTouch(x, y);
		}
	}
	
	@Override
	public final void advanceAnim()
	{
		super.advanceAnim();
		
		// Counting stops at animFrames, which onDraw treats as finished.
		if (animFrame < animFrames)
		{
			animFrame++;
		}
	}
	
	@Override
	public final void onDraw()
	{
		super.onDraw();
		
		if (animFrame < animFrames)
		{
			unlockAnimation.setFrame(animFrame / 2);
			unlockAnimation.draw(animX, animY);
		}
	}
	
	@Override
	public final void drawControls()
	{
		super.drawControls();
		// The page header image is chosen by page number, counting from shared image 23.
		Base64.sharedImage(currentPage + 23).draw(mojo.Device.width / 2, 2, 20);
		totalScoreLabel.draw(mojo.Device.width / 2, 8, 20);
		int y = totalScoreLabel.height() + 8;
		levelScoreLabel.draw(mojo.Device.width / 2, y, 20);
		
		if (showHud)
		{
			mojo.Image prev = Base64.sharedImage(0);
			mojo.Image next = Base64.sharedImage(1);
			int w2 = 120 + playLabel.width();
			int h1 = prev.height();
			int cx = mojo.Device.width / 2;
			int cy = mojo.Device.height - 24 - h1 / 2;
			mojo.Label l = playLabel;
			int tint;
			
			// The play label and panel get the second tint when the selected level is neither
			// unlocked nor completed; each arrow is tinted the same way when no page lies in its
			// direction.
			if (!isCurrentPlayable())
			{
				tint = 1610612736;
			}
			else
			{
				tint = -16777216;
			}
			
			l.setColor(tint);
			l.draw(cx, cy, 48);
			playPanel.setColor(tint);
			playPanel.draw(cx, cy, 48);
			int length = pages.length;
			prev.setColor(currentPage > 0 ? -16777216 : 1610612736);
			prev.draw(cx - w2/2 - 24, cy, 34);
			next.setColor(currentPage < length - 1 ? -16777216 : 1610612736);
			next.draw(cx + w2/2 + 24, cy, 33);
		}
	}
	
	@Override
	protected final void setScene(Panel scene)
	{
		this.scene = scene;
	}
	
	/**
	 * Replaces whatever the scene holds with the page's panel, then calls Wall.invalidate.
	 */
	private void showPage(int page)
	{
		Panel panel = pages[page];
		scene.removeAll();
		scene.add((Widget)panel);
		Wall.invalidate();
	}
	
	@Override
	protected final void onSceneStart(Panel panel)
	{
		addBackButton(panel, 1);
		
		// The purchase button exists only while finished is 0; its handle is kept so that a
		// purchase can dismiss it.
		if (finished == 0)
		{
			dialog = addButton(panel, 6, null, Base64.sharedImage(18), -1);
		}
	}
	
	@Override
	public final void onEvent(int what, Object x, Object y)
	{
		if (x instanceof BillingService)
		{
			switch (what)
			{
				case 5:
					// y carries the product states; found is set by the first one that is
					// purchased and whose SKU matches a known Product.
					ProductState[] products = (ProductState[]) y;
					boolean found = false;
					
					for (int i = 0; i < products.length; i++)
					{
						ProductState product = products[i];
						
						if (Product.findBySku(product.getSku()) != null && product.isPurchased())
						{
							found = true;
							break;
						}
					}
					
					// Any purchased known product raises finished, removes the menu button and
					// clears Application.trial.
					if (found)
					{
						finished++;
						// Records the purchase time, which save persists.
						startTime = mojo.Platform.currentTimeMillis();
						
						if (dialog != null)
						{
							dialog.dismiss();
							dialog = null;
						}
						
						mojo.Application.trial = false;
						MainGame.refresh();
					}
					break;
			}
		}
		else
		{
			super.onEvent(what, x, y);
		}
	}
	
	@Override
	protected final void onCommand(int command)
	{
		// low byte is the command, the level index sits above it
		switch (command & 255)
		{
			case 1:
				close();
				break;
				
			case 2:
				if (isCurrentPlayable())
				{
					Events.playClick();
					openLevel();
				}
				
				break;
				
			case 3:
				// A tap on a level button only selects that level; playing it needs command 2.
				int level = command >> 8;
				
				if (selected != level)
				{
					Events.playClick();
					selected = level;
					refreshLabels();
				}
				
				break;
				
			case 4:
				moveLevel(-8);
				break;
				
			case 5:
				moveLevel(8);
				break;
				
			case 6:
				if (finished == 0)
				{
					Events.playClick();
					MainGame.instance.pushScreen(purchaseScreen);
				}
				break;
				
			default:
		}
	}
	
	/**
	 * Uses the button flags set by refreshLabels, so it reflects the most recent refresh.
	 */
	private boolean isCurrentPlayable()
	{
	    LevelButton button = levelButtons[selected];
		return button.completed || button.unlocked;
	}
	
	public final void openLevel()
	{
		// While Application.trial is set, levels from 8 up go through Observer with this screen. Levels 4
		// to 7 go through Observer with the level.
		if (mojo.Application.trial && selected >= 8)
		{
			Observer.show(this);
		}
		else
		{
			Level level = (Level) mojo.Entity.lookup(9);
			level.setLevel(selected);
			level.returnScreen = this;
			
			// Level 0 first shows a title screen chosen from the platform features; the title then
			// continues to the level.
			if (selected == 0)
			{
				// Without feature 2, screen 13 is used. Otherwise the screen is 10, replaced by 11
				// with feature 16 and by 12 for the matching device name, with the later checks
				// winning.
				int screenId;
				
				if (!mojo.Platform.hasFeature(2))
				{
					screenId = 13;
				}
				else
				{
					screenId = 10;
					
					if (mojo.Platform.hasFeature(16))
					{
						screenId = 11;
					}
					
					if ("SHIELD".equals(mojo.Platform.getDeviceName()))
					{
						screenId = 12;
					}
				}
				
				Title title = (Title) mojo.Entity.lookup(screenId);
				title.returnScreen = this;
				title.nextScreen = level;
				MainGame.instance.setScreen(title);
			}
			else if (mojo.Application.trial && selected >= 4)
			{
				Observer.show(level);
			}
			else
			{
				MainGame.instance.setScreen(level);
			}
		}
	}
}
