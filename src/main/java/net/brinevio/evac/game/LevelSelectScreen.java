package net.brinevio.evac.game;

/**
 * Levels are paged eight to a page, in rows of four. Bit i of solvedMask also opens level i.
 */
public final class LevelSelectScreen extends Screen
{
	static LevelSelectScreen instance = new LevelSelectScreen();
	private static mojo.av textBuffer = new mojo.av(32);
	private int dragX, dragY;
	private int animFrame, animFrames;
	private PurchaseScreen hudMenu;
	private int savedLevel;
	private long solvedMask;
	private long startTime;
	private int finished;
	private Indicator dialog;
	private Panel scene;
	private int currentPage;
	private int[] pageStarts;
	private Panel[] pages;
	private LevelButton[] levelButtons;
	private boolean showHud;
	private mojo.ax playLabel;
	private mojo.ax totalScoreLabel;
	private mojo.ax levelScoreLabel;
	private Ring playPanel;
	private Ring infoPanel;
	private int selected;
	private int levelCount;
	private mojo.as slideSound;
	private EffectList effects = new EffectList(8);
	
	public final void save(DataStream out)
	{
		// The field order and widths (short, long, long, byte) must match restore.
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
		switch (k)
		{
			// Keys 3 and 4 move a row (4 levels); keys 5 and 6 move one level.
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
	
	private void moveLevel(int delta)
	{
		int first = pageStarts[currentPage];
		int last = pageStarts[currentPage + 1] - 1;
		int maxPage = pages.length - 1;
		int nextPage = currentPage;
		int target = selected + delta;
		
		// Leaving the page moves to the neighbouring page if one exists. On the first or last page
		// the target is clamped to that page's edge.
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
		int count = ((Level)mojo.i.h(9)).levels.length;
		levelCount = count;
		mojo.s factory = HighScoreScreen.font;
		playLabel = factory.b();
		playLabel.a("PLAY", 0);
		totalScoreLabel = factory.b();
		totalScoreLabel.a(-16777216);
		levelScoreLabel = factory.b();
		levelScoreLabel.a(-1);
		mojo.ab icon = Base64.image(0);
		icon.b();
		int iconHeight = icon.c();
		showHud = true;
		playPanel = new Ring(120 + playLabel.b(), iconHeight, 8);
		icon = Base64.image(11);
		icon.a(-16777216);
		infoPanel = new Ring(icon.b(), icon.c(), 8);
		currentPage = 0;
		slideSound = mojo.as.l(10);
		// Twice the sound's frame count; onDraw shows frame animFrame / 2, so each frame lasts two
		// ticks.
		animFrames = slideSound.j(0) * 2;
		animFrame = animFrames;
		// eight levels per page, four per row
		int pageCount = (count + 8 - 1) / 8;
		levelButtons = new LevelButton[count];
		int start = 0;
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
			int rowCount = (remaining + 4 - 1) / 4;
			
			for (int row = 0; row < rowCount; row++)
			{
				int y = row * 150 + 16;
				int x = 0;
				
				for (int col = 0; col < 4; col++)
				{
					LevelButton button = new LevelButton(first, infoPanel);
					// Packs the level index above command 3. Level 5 gives 1283, and onCommand
					// recovers 5 with >> 8.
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
					
					if (--remaining == 0)
					{
						break;
					}
				}
			}
			
			Style style = Style.create(0, 0);
			style.setWidth(600, 0);
			style.setHeight(rowCount * 150, 0);
			page.setStyle(style);
			page.setLayout(new PageLayout());
			pages[i] = page;
		}
		
		currentPage = 0;
		selected = 0;
		long flags = Level.instance.completedMask;
		
		// Starts on the first level not completed, or on level 0 if all are completed.
		for (int i = 0; i < count; i++)
		{
			if ((1 << i & flags) == 0)
			{
				currentPage = i / 8;
				selected = i;
				break;
			}
		}
		
		PurchaseScreen purchase = (PurchaseScreen) mojo.i.h(116);
		hudMenu = purchase;
	}
	
	private void refreshHud()
	{
		mojo.ab ok = Base64.image(0);
		int w1 = ok.b();
		int h1 = ok.c();
		int w2 = 72 + playLabel.b();
		int cx = mojo.c.h / 2;
		int cy = mojo.c.i_2 - 24 - h1 / 2;
		effects.clear();
		
		if (showHud)
		{
			// Hit regions for play (2), previous (4) and next (5); onTouch sends the hit id to
			// onCommand.
			effects.addRegion(2, cx - w2/2, cy - h1/2, w2, h1);
			effects.addRegion(4, cx - w2/2 - 48 - w1, cy - h1/2, w1 + 48, h1);
			effects.addRegion(5, w2/2 + cx, cy - h1/2, w1 + 48, h1);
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
		showHud = !mojo.ah.b(2);
		textBuffer.a();
		textBuffer.a("TOTAL SCORE");
		textBuffer.a(": ");
		mojo.aw.a(textBuffer, Level.instance.totalScore);
		totalScoreLabel.a(textBuffer, 0);
		refreshHud();
		refreshLabels();
		showPage(currentPage);
	}
	
	public final void selectLevel(int level)
	{
		if (level > 0 && level < levelCount)
		{
			selected = level;
			
			// Advances at most one page.
			if (level >= pageStarts[currentPage + 1])
			{
				currentPage++;
			}
			
			if ((solvedMask & 1L << level) == 0)
			{
				mojo.am am = levelButtons[selected].getBounds();
				// Centre of the button, where onDraw plays the animation.
				dragX = am.a + am.c / 2;
				int y1 = am.b;
				int d1 = am.d;
				dragY = y1 + d1 / 2;
				animFrame = 0;
				slideSound.a(-1);
			}
		}
	}
	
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
			boolean isOpen = first == 0 || (solvedMask & bit) != 0;
			button.setState(isOpen | isUnlocked, isDone, isSelected);
		}
		
		textBuffer.a();
		// Levels are shown one-based.
		textBuffer.a("LEVEL $1 SCORE", "$1" , String.valueOf(selected + 1));
		textBuffer.a(": ");
		mojo.aw.a(textBuffer, Level.instance.levelScores[selected]);
		levelScoreLabel.a(textBuffer, 0);
	}
	
	@Override
	public final void onTouch(int x, int y)
	{
		int hit = effects.hitTest(x, y);
		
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
			slideSound.e(animFrame / 2);
			slideSound.b(dragX, dragY);
		}
	}
	
	@Override
	public final void drawControls()
	{
		super.drawControls();
		Base64.image(currentPage + 23).a(mojo.c.h / 2, 2, 20);
		totalScoreLabel.a(mojo.c.h / 2, 8, 20);
		int y = totalScoreLabel.c() + 8;
		levelScoreLabel.a(mojo.c.h / 2, y, 20);
		
		if (showHud)
		{
			mojo.ab prev = Base64.image(0);
			mojo.ab next = Base64.image(1);
			int w2 = 120 + playLabel.b();
			int h1 = prev.c();
			int cx = mojo.c.h / 2;
			int cy = mojo.c.i_2 - 24 - h1 / 2;
			mojo.ax l = playLabel;
			int tint;
			
			// Playable levels and locked levels get different tints.
			if (!isCurrentLocked())
			{
				tint = 1610612736;
			}
			else
			{
				tint = -16777216;
			}
			
			l.a(tint);
			l.a(cx, cy, 48);
			playPanel.setColor(tint);
			playPanel.draw(cx, cy, 48);
			int length = pages.length;
			prev.a(currentPage > 0 ? -16777216 : 1610612736);
			prev.a(cx - w2/2 - 24, cy, 34);
			next.a(currentPage < length - 1 ? -16777216 : 1610612736);
			next.a(cx + w2/2 + 24, cy, 33);
		}
	}
	
	@Override
	protected final void setScene(Panel scene)
	{
		this.scene = scene;
	}
	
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
		addButton(panel, 1);
		
		if (finished == 0)
		{
			dialog = addIconButton(panel, 6, null, Base64.image(18), -1);
		}
	}
	
	@Override
	public final void onMessage(int what, Object x, Object y)
	{
		if (x instanceof BillingService)
		{
			switch (what)
			{
				case 5:
					ProductState[] products = (ProductState[]) y;
					boolean found = false;
					
					for (int i = 0; i < products.length; i++)
					{
						ProductState product = products[i];
						
						if (Product.find(product.getProductId()) != null && product.isPurchased())
						{
							found = true;
							break;
						}
					}
					
					// Any purchased known product raises finished, removes the menu button and
					// clears mojo.c.f.
					if (found)
					{
						finished++;
						startTime = mojo.ah.i();
						
						if (dialog != null)
						{
							dialog.dismiss();
							dialog = null;
						}
						
						mojo.c.f = false;
						MainGame.refresh();
					}
					break;
			}
		}
		else
		{
			super.onMessage(what, x, y);
		}
	}
	
	@Override
	protected final void onCommand(int command)
	{
		// low byte is the command, the level index sits above it
		switch (command & 255)
		{
			case 1:
				goBack();
				break;
				
			case 2:
				if (isCurrentLocked())
				{
					Events.playClick();
					openLevel();
				}
				
				break;
				
			case 3:
				// Holds the level index packed by onCreate.
				int page = command >> 8;
				
				if (selected != page)
				{
					Events.playClick();
					selected = page;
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
					MainGame.instance.showOverlay(hudMenu);
				}
				break;
				
			default:
		}
	}
	
	/**
	 * True when the selected level is completed or unlocked, i.e. playable.
	 */
	private boolean isCurrentLocked()
	{
	    LevelButton button = levelButtons[selected];
		return button.completed || button.unlocked;
	}
	
	public final void openLevel()
	{
		// While mojo.c.f is set, levels from 8 up go through Observer with this screen. Levels 4
		// to 7 go through Observer with the level.
		if (mojo.c.f && selected >= 8)
		{
			Observer.show(this);
		}
		else
		{
			Level level = (Level) mojo.i.h(9);
			level.setLevel(selected);
			level.returnScreen = this;
			
			// Level 0 first shows a title screen chosen from the mojo.ah flags; the title then
			// continues to the level.
			if (selected == 0)
			{
				int screenId;
				
				if (!mojo.ah.b(2))
				{
					screenId = 13;
				}
				else
				{
					screenId = 10;
					
					if (mojo.ah.b(16))
					{
						screenId = 11;
					}
					
					if ("SHIELD".equals(mojo.ah.d()))
					{
						screenId = 12;
					}
				}
				
				Title title = (Title) mojo.i.h(screenId);
				title.returnScreen = this;
				title.nextScreen = level;
				MainGame.instance.show(title);
			}
			else if (mojo.c.f && selected >= 4)
			{
				Observer.show(level);
			}
			else
			{
				MainGame.instance.show(level);
			}
		}
	}
}
