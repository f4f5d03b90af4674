/*
 * load reads the sound ticker and boards, setLevel picks one and onShow rebuilds play from it.
 * Each tick updates the board and the movers, takes the slot under the piece and sends contact
 * messages; each paint draws walls, movers and layers, then pools and queued sprites. Input goes
 * through slide, which asks the board how far the piece runs. Sprites reach the shared state
 * through the statics.
 */
package net.brinevio.evac.game;

import java.util.ArrayList;

/**
 * The screen that plays one board (entity 9). Data: the ticker of its sound, then the boards
 * (count, then the GameBoards). Keys 3-6 or a swipe slide the player piece, a tap slides it
 * toward a cell (along its row or column, else by the shortest route); every tile it passes is
 * taken, and the piece reaching the exit that the last tile opens completes the level.
 */
public final class Level extends Screen
{
	/**
	 * Set by the constructor, so it points at the last Level built.
	 */
	public static Level instance;
	/**
	 * tick counts ticks since the board was built and feeds the score; the scroll values are 16.16
	 * pixels, shifted down wherever they are used; layout sets the view size.
	 */
	public static int tick, scrollX, scrollY, viewWidth, viewHeight;
	private static final int LAYERS = 4;
	@SuppressWarnings("unchecked")
	private static final ArrayList<Pool>[] pools = new ArrayList[LAYERS];
	/**
	 * Sprites for this frame only: onPaint draws and empties them, so they must be queued again
	 * every frame.
	 */
	@SuppressWarnings("unchecked")
	private static final ArrayList<Sprite>[] queued = new ArrayList[LAYERS];
	
	public GameBoard[] levels;
	public GameBoard grid;
	public mojo.Layer topLayer = new mojo.Layer();
	public mojo.Music sound;
	public mojo.State returnScreen;
	public long completedMask;
	public int[] levelScores;
	public int totalScore;
	
	private Ticker soundTicker;
	private final ArrayList<Mover> objects = new ArrayList<Mover>();
	private final ArrayList<mojo.Layer> layers = new ArrayList<mojo.Layer>();
	private int current;
	private boolean introShown, running;
	private PlayerPiece player;
	/**
	 * goalX and goalY are the 16.16 pixel centre of the cell the piece is heading for; pressX and
	 * pressY hold the last press.
	 */
	private int goalX, goalY, moves, pressX, pressY;
	private FadingSprite banner;
	private final mojo.Text bannerText = new mojo.Text(32);
	private final Walker route = new Walker();
	
	static
	{
		for (int i = 0; i < LAYERS; i++)
		{
			pools[i] = new ArrayList<Pool>();
			queued[i] = new ArrayList<Sprite>();
		}
	}
	
	public Level()
	{
		instance = this;
	}
	
	@Override
	public final void load(mojo.DataReader in)
	{
		soundTicker = (Ticker) in.readEntity();
		levels = new GameBoard[in.readShort()];
		
		for (int i = 0; i < levels.length; i++)
			levels[i] = (GameBoard) in.readEntity();
		
		levelScores = new int[levels.length];
	}
	
	public final void setLevel(int i)
	{
		current = i;
		grid = levels[i];
		introShown = false;
	}
	
	@Override
	public final void layout(int width, int height)
	{
		super.layout(width, height);
		viewWidth = width;
		viewHeight = height;
	}
	
	@Override
	public final void onShow()
	{
		super.onShow();
		running = false;
		
		// A board with an intro shows it first, once per setLevel, while the DIALOGS option (flag 4)
		// is on; the intro goes on to this screen.
		if (grid.stage != null && !introShown && mojo.Application.current.getFlag(4))
		{
			// Returns before any reset; when the intro hands back, onShow runs again and, with
			// introShown set, builds the board.
			introShown = true;
			grid.stage.screenTarget = this;
			MainGame.instance.setScreen(grid.stage);
			return;
		}
		
		if (sound == null)
			sound = soundTicker.create();
		
		tick = 0;
		moves = 0;
		scrollX = scrollY = 0;
		banner = null;
		player = null;
		// The previous board's movers are dropped before grid.init and cleanup, which must leave a
		// PlayerPiece in objects; the last one found is used.
		objects.clear();
		layers.clear();
		topLayer.clear();
		
		for (int i = 0; i < LAYERS; i++)
			pools[i].clear();
		
		grid.init();
		grid.cleanup();
		
		for (int i = 0; i < objects.size(); i++)
		{
			if (objects.get(i) instanceof PlayerPiece)
				player = (PlayerPiece) objects.get(i);
		}
		
		// The goal starts where the piece stands, so the first slide is accepted.
		goalX = player.view.getX();
		goalY = player.view.getY();
		// Set last, so tick and paint skip the board while it is being built.
		running = true;
	}
	
	@Override
	public final void onHide()
	{
		super.onHide();
		
		// Only a board that was playing is paused; the intro path never set running.
		if (running)
			grid.pause();
		
		running = false;
	}
	
	@Override
	public final void onTick()
	{
		if (!running)
			return;
		
		tick++;
		grid.update();
		
		// Backwards, so an object may remove itself while updating.
		for (int i = objects.size() - 1; i >= 0; i--)
			objects.get(i).update();
		
		for (int l = 0; l < layers.size(); l++)
		{
			mojo.Layer layer = layers.get(l);
			
			for (int i = layer.count() - 1; i >= 0; i--)
				((Mover) layer.get(i)).update();
		}
		
		// Uses the piece's drawn position, not its goal, so cells it crosses mid-slide are taken;
		// an x of 105 pixels is cell 2.
		grid.takeSlot((player.view.getX() >> 16) / 42, (player.view.getY() >> 16) / 42);
		
		// Contact: each subscribed tile is sent the movers on its cell whose flags match its filter.
		for (int i = objects.size() - 1; i >= 0 && running; i--)
		{
			if (!(objects.get(i) instanceof Tile))
				continue;
			
			Tile tile = (Tile) objects.get(i);
			
			// Tiles with no filter, or disabled ones, get nothing; the running checks stop the
			// pass once a message has completed the level.
			if (tile.filter == 0 || !tile.enabled)
				continue;
			
			for (int j = 0; j < objects.size() && running; j++)
			{
				Mover m = objects.get(j);
				
				if (m != tile && (m.flags & tile.filter) != 0 && m instanceof Tile && ((Tile) m).cell() == tile.cell())
					tile.onMessage(5, m);
			}
		}
		
		if (banner != null)
		{
			banner.update();
			
			if (banner.isExpired())
				banner = null;
		}
	}
	
	@Override
	public final void onPaint()
	{
		if (!running)
			return;
		
		grid.updateView();
		
		// Blocked cells: walls and closed doors.
		for (int y = 0; y < grid.height; y++)
		{
			for (int x = 0; x < grid.width; x++)
			{
				// Flag 1 marks a blocked cell; each one is a 42-pixel square moved by the scroll.
				if (grid.hasFlag(x, y, 1))
					mojo.Device.fillRect(0xFF3A4656, x * 42 - (scrollX >> 16), y * 42 - (scrollY >> 16), 42, 42);
			}
		}
		
		// The painting order sets the stacking: board movers, then layer contents, then layers 0-3
		// with pools under queued sprites, and the banner last.
		for (int i = 0; i < objects.size(); i++)
			objects.get(i).draw();
		
		for (int l = 0; l < layers.size(); l++)
		{
			mojo.Layer layer = layers.get(l);
			
			for (int i = 0; i < layer.count(); i++)
				((Mover) layer.get(i)).draw();
		}
		
		for (int l = 0; l < LAYERS; l++)
		{
			for (int i = 0; i < pools[l].size(); i++)
				pools[l].get(i).draw();
			
			for (int i = 0; i < queued[l].size(); i++)
				queued[l].get(i).draw();
			
			queued[l].clear();
		}
		
		if (banner != null)
			banner.drawAt();
	}
	
	@Override
	public final void onKeyPressed(int key)
	{
		switch (key)
		{
			case 1:
				MainGame.instance.setScreen(returnScreen);
				break;
				
			case 3:
				slide(0, -1);
				break;
				
			case 4:
				slide(0, 1);
				break;
				
			case 5:
				slide(-1, 0);
				break;
				
			case 6:
				slide(1, 0);
				break;
				
			default:
				super.onKeyPressed(key);
		}
	}
	
	@Override
	public final void onPress(int x, int y)
	{
		pressX = x;
		pressY = y;
	}
	
	@Override
	public final void onRelease(int x, int y)
	{
		int dx = x - pressX;
		int dy = y - pressY;
		
		// A drag of 24 pixels or more is a swipe. A tap on a cell slides toward it when the way along
		// the row or column is free, else toward the first step of the shortest route to it.
		if (Math.max(Math.abs(dx), Math.abs(dy)) < 24)
		{
			// Cells come from the goal, where the piece will rest, and from the tap plus scroll: a
			// tap at x 100 with no scroll is column 2.
			int px = (goalX >> 16) / 42, py = (goalY >> 16) / 42;
			int tx = (x + (scrollX >> 16)) / 42, ty = (y + (scrollY >> 16)) / 42;
			
			if (tx >= grid.width || ty >= grid.height)
				return;
			
			if (!grid.canSlide(px, py, tx, ty))
			{
				// Gives up when there is no route or the route is one cell; path[1] is the first
				// step, indexed y times width plus x, so with width 10 index 23 is (3, 2).
				if (!GameBoard.canMove(route, grid.indexOf(px, py), grid.indexOf(tx, ty), 0) || route.length < 2)
					return;
				
				tx = route.path[1] % grid.width;
				ty = route.path[1] / grid.width;
			}
			
			dx = tx - px;
			dy = ty - py;
		}
		
		// The longer axis wins and a tie goes horizontal: a target 3 right and 1 down slides
		// right, and a tap on the piece's own cell gives (0, 0).
		if (Math.abs(dx) >= Math.abs(dy))
			slide(Integer.signum(dx), 0);
		else
			slide(0, Integer.signum(dy));
	}
	
	/** Slides the piece, once it stands still, as far as the board lets it go in (dx, dy). */
	private void slide(int dx, int dy)
	{
		// Callers pass a unit step on one axis, so dx == dy only for (0, 0); input while the piece
		// is still moving is ignored.
		if (!running || dx == dy || player.view.getX() != goalX || player.view.getY() != goalY)
			return;
		
		// A negative result means the piece cannot move, and then no move is counted.
		int end = grid.scanRun((goalX >> 16) / 42, (goalY >> 16) / 42, dx, dy);
		
		if (end >= 0)
		{
			moves++;
			int x = end % grid.width;
			int y = end / grid.width;
			// Addition binds before the shift, so column 2 gives (2 * 42 + 21) << 16, the centre
			// at 105 pixels.
			goalX = x * 42 + 21 << 16;
			goalY = y * 42 + 21 << 16;
			player.moveTo(x, y);
		}
	}
	
	/** The piece reached the open exit: records the level's completion and best score, and leaves. */
	final void complete()
	{
		// Several contacts in one tick can call this; only the first counts.
		if (!running)
			return;
		
		running = false;
		grid.pause();
		completedMask |= 1L << current;
		// Fewer moves and less time score higher: 1000, less 25 a move and 1 every 6 ticks, at least 10.
		int score = Math.max(10, 1000 - moves * 25 - tick / 6);
		// Only the best score per level is kept, and the total is rebuilt from all of them.
		levelScores[current] = Math.max(levelScores[current], score);
		totalScore = 0;
		
		for (int i = 0; i < levelScores.length; i++)
			totalScore += levelScores[i];
		
		LevelSelectScreen.instance.selectLevel(current + 1);
		MainGame.instance.setScreen(returnScreen);
	}
	
	public final void addObject(Tile tile)
	{
		objects.add(tile);
		tile.start();
		
		// The exit opening during play: the alarm sounds for three seconds and a spark flies from
		// the piece to the exit.
		if (tile instanceof Exit && running)
		{
			grid.startTime = tick;
			SlideSprite spark = SlideSprite.obtain();
			// The spark flies from the piece's current 16.16 position to the exit's, and is added
			// and started like any board object.
			spark.launch(0, player.view.getX(), player.view.getY(), tile.view.getX(), tile.view.getY(), 0, 255);
			objects.add(spark);
			spark.start();
		}
	}
	
	public final void addEffect(Effect effect, mojo.Layer layer)
	{
		layer.add(effect);
		addLayer(layer);
	}
	
	public final void addLayer(mojo.Layer layer)
	{
		if (!layers.contains(layer))
			layers.add(layer);
	}
	
	public final void remove(mojo.Entity entity)
	{
		objects.remove(entity);
		
		for (int i = 0; i < layers.size(); i++)
			layers.get(i).remove(entity);
	}
	
	/** Shows text at the bottom of the screen, blinking, for ticks ticks, then fading out. */
	public final void showMessage(String text, int ticks)
	{
		bannerText.clear();
		bannerText.append(text);
		banner = new FadingSprite(HighScoreScreen.bodyFont);
		banner.setup(bannerText, 0xFFFFFF, mojo.Device.width / 2, mojo.Device.height - 40, ticks, 0);
		banner.isAnchored = true;
		banner.flashMask = 8;
		banner.onReset();
		banner.start();
	}
	
	public final void resetScores()
	{
		completedMask = 0;
		totalScore = 0;
		java.util.Arrays.fill(levelScores, 0);
	}
	
	/** Progress: completed levels (long), total score (int), count (short) and the level scores (int). */
	public final void save(DataStream out)
	{
		out.writeLong(completedMask);
		out.writeInt(totalScore);
		out.writeShort(levelScores.length);
		
		for (int i = 0; i < levelScores.length; i++)
			out.writeInt(levelScores[i]);
	}
	
	public final void load(DataStream in)
	{
		completedMask = in.readLong();
		totalScore = in.readInt();
		// The stored count can differ from the board count: extra scores are read and dropped,
		// slots past it keep their values, and the total is taken as saved rather than recomputed.
		int count = in.readShort();
		
		for (int i = 0; i < count; i++)
		{
			int score = in.readInt();
			
			if (i < levelScores.length)
				levelScores[i] = score;
		}
	}
	
	/** True when a circle of radius r around the screen point (x, y), all 16.16, meets the view. */
	public static boolean isVisible(int x, int y, int r)
	{
		// A bounding-square test: a point 10 pixels left of the view with radius 16 still counts,
		// reaching 6 pixels in.
		return x + r > 0 && y + r > 0 && x - r < viewWidth << 16 && y - r < viewHeight << 16;
	}
	
	/** Queues sprite to be drawn this frame on layer (0-3; higher layers on top). */
	public static void draw(Sprite sprite, int layer)
	{
		queued[layer].add(sprite);
	}
	
	/** Draws pool on layer every frame until the next board starts. */
	public static void addPool(Pool pool, int layer)
	{
		pools[layer].add(pool);
	}
}
