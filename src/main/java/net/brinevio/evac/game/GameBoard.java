/*
 * Holds one tile-grid board. load reads its header, object template, optional stage and tile
 * kinds; init rebuilds the per-cell state (flags, occupants, tile sprite slots), puts copies of
 * the template objects into the level and fills the counter pools and the path finder. Cell state
 * lives in flat row-major arrays indexed by width * y + x, and the scan methods and canSlide treat
 * any nonzero flag byte as blocked. takeSlot removes collected tile sprites and adds the held-back
 * exit object once the last one goes. The static pools, path finder, background image and camera
 * transform are shared by every board, so init must run before updateView, canMove or checkPath.
 */
package net.brinevio.evac.game;

public final class GameBoard extends Mover
{
	/**
	 * Background image shared by all boards; it is replaced only when a board names a different
	 * image id (see backgroundId).
	 */
	private static mojo.Image tileImage;
	private static PathFinder pathFinder;
	
	// (dx, dy) pairs: left, right, up, down
	public static final int[] neighborOffsets = {
		-1,0,
		1,0,
		0,-1,
		0,1
	};
	
	/**
	 * Sprite batch with one entry per collectible cell tile; slotIds maps each cell to its entry.
	 */
	private static Pool tileSlots = new Pool();
	/**
	 * Marker pools filled in init from the template objects; updateView draws the gem and switch
	 * markers, while cleanup hands the bonus, key and goal pools to Level.
	 */
	private static Pool gemCounter = new Pool();
	private static Pool switchCounter = new Pool();
	static Pool keyCounter = new Pool();
	static Pool bonusCounter = new Pool();
	private static Pool goalCounter = new Pool();
	/**
	 * Stays -1 until the first background loads, so the first board always loads its image.
	 */
	private static int backgroundId = -1;
	/**
	 * Carries the background scale set in init; updateView resets only its translation.
	 */
	private static mojo.Transform cameraView = new mojo.Transform();
	
	private Pause levelTemplate;
	private byte[] cellTypes;
	/**
	 * Per-cell bit flags: 1 marks an empty cell type (set in init), 2 an occupant, 8 is set by
	 * markVisited. The scans treat any nonzero byte as blocked.
	 */
	private byte[] cellFlags;
	private Tile[] objects;
	private Tile[] occupants;
	/**
	 * Index into tileSlots for each cell, or -1 when the cell has no tile sprite left.
	 */
	private short[] slotIds;
	/**
	 * Tile sprites not yet taken; when takeSlot brings this to 0 the exit object is added.
	 */
	private int pendingTiles;
	private int nextIndex;
	/**
	 * Exit object (type 30) held back from the level while tiles remain.
	 */
	private Tile exitObject;
	/**
	 * Incremented on each take, so the pickup sound alternates between ids 110 and 111.
	 */
	private int soundToggle;
	private mojo.Music flashing;
	private boolean flashActive;
	int spawnCount;
	
	IntroScreen stage;
	public int width, height;
	int lives, startTime;
	
	private BoardHeader header;
	private Base64[] tileKinds = new Base64[8];
	
	/**
	 * Reads in a fixed order: header, level template, a short that is 1 when a stage entity
	 * follows, then a count of tile kinds, each stored in tileKinds under its own id. Each read
	 * consumes the next field, so this order must match the stream.
	 */
	@Override
	public final void load(mojo.DataReader in)
	{
		header = (BoardHeader) in.readEntity();
		levelTemplate = (Pause) in.readEntity();
		
		if (in.readShort() == 1)
			stage = (IntroScreen) in.readEntity();
		
		int count = in.readShort();
		for (int i = 0; i < count; i++)
		{
			Base64 kind = new Base64();
			kind.load(in);
			tileKinds[kind.id] = kind;
		}
		
		// Size and cell types come from the header, so cellTypes refers to the header's own array.
		width = header.width;
		height = header.height;
		cellTypes = header.cells;
	}
	
	/**
	 * Row-major index; with width 10, (3, 2) maps to 23.
	 */
	public final int indexOf(int x, int y)
	{
		return width * y + x;
	}
	
	public final boolean isMarked(int x, int y)
	{
		return cellFlags[x] != 0;
	}
	
	public final boolean hasFlag(int x, int y, int flag)
	{
		int idx = width * y + x;
		return (cellFlags[idx] & flag) != 0;
	}
	
	public final void markVisited(int x, int y, int flag)
	{
		int idx = width * y + x;
		cellFlags[idx] |= 8;
	}
	
	/**
	 * x is used as the flat cell index and y as the bits to set; clearFlag below clears bits the
	 * same way.
	 */
	public final void setFlag(int x, int y)
	{
		cellFlags[x] |= y;
	}
	
	public final void clearFlag(int x, int y)
	{
		cellFlags[x] &= ~y;
	}
	
	public final Mover getOccupant(int x, int y)
	{
		int idx = width * y + x;
		return occupants[idx];
	}
	
	/**
	 * Stores the tile and sets flag bit 2, so the scans see the cell as blocked until
	 * clearOccupant removes both the tile and the bit.
	 */
	public final void setOccupant(int x, int y, Tile tile)
	{
		int idx = width * y + x;
		occupants[idx] = tile;
		cellFlags[idx] |= 2;
	}
	
	public final void setOccupantAt(int idx, Tile tile)
	{
		occupants[idx] = tile;
		cellFlags[idx] |= 2;
	}
	
	public final void clearOccupant(int idx)
	{
		occupants[idx] = null;
		cellFlags[idx] &= ~2;
	}
	
	/**
	 * Returns false when the cell has no tile sprite. Otherwise it removes the sprite, starts a
	 * burst effect with the sprite's frame, plays one of two alternating sounds, decrements
	 * pendingTiles and returns true.
	 */
	public final boolean takeSlot(int x, int y)
	{
		boolean taken = true;
		int idx = width * y + x;
		short slot = slotIds[idx];
		
		if (slot == -1)
		{
			taken = false;
		}
		else
		{
			int frame = tileSlots.getFrame(slot);
			slotIds[idx] = -1;
			tileSlots.remove(slot);
			tileSlots.commit();
			Effect effect = Effect.obtain();
			// cells are 42 pixels wide; positions are 16.16 fixed point
			effect.start(5, x*42 + 21 << 16, y*42 + 21 << 16, 1, MathUtil.random(0, 205888), frame);
			Level.instance.addEffect(effect, Level.instance.topLayer);
			Events.playSound(110 + soundToggle++ % 2);
			
			pendingTiles -= 1;
			
			// Reaching zero releases the exit held back by init and shows the exit message.
			if (pendingTiles == 0)
			{
				Level.instance.addObject(exitObject);
				Level.instance.showMessage("EXIT OPEN", 80);
			}
		}
		
		return taken;
	}
	
	// Walks from (x, y) in direction (dx, dy) until the next cell is blocked; -1 if the first step is blocked.
	public final int scanRun(int x, int y, int dx, int dy)
	{
		int w = width;
		int start = y * w + x;
		// A flat step: with width 10, dx = 1 gives +1 and dy = -1 gives -10. The walk stops only
		// at a nonzero flag, so it relies on such a cell lying in the direction of travel.
		int step = dx + w * dy;
		byte[] cells = cellFlags;
		int idx;
		
		if (cells[start + step] != 0)
		{
			idx = -1;
		}
		else
		{
			idx = start + step;
			
			// Returns the last free cell. From start 23 with step 1, when 24 and 25 are free and
			// 26 is blocked, the result is 25.
			while (cells[idx + step] == 0)
			{
				idx += step;
			}
		}
		
		return idx;
	}
	
	/**
	 * True only for a straight horizontal or vertical move in which every cell after (x1, y1), up
	 * to and including (x2, y2), has zero flags; the start cell itself is not checked.
	 */
	public final boolean canSlide(int x1, int y1, int x2, int y2)
	{
		boolean result = false;
		int w = width;
		int start = y1 * w + x1;
		int end = y2 * w + x2;
		
		int sx = MathUtil.clamp(x2 - x1, -1, 1);
		int sy = MathUtil.clamp(y2 - y1, -1, 1);
		int step = sx + w * sy;
		
		// & binds tighter than ^, so this is (sx & 1) ^ (sy & 1). It is nonzero only when exactly
		// one of sx and sy is ±1, which rules out diagonals and a zero move.
		if ((sx & 1 ^ sy & 1) != 0 && cellFlags[start + step] == 0)
		{
			result = true;
			int idx = start + step;
			
			// Each pass checks the cell after idx, so the last check is the end cell; with width
			// 10, (1,1) to (4,1) checks 12, 13 and 14.
			while (idx != end)
			{
				if (cellFlags[idx + step] != 0)
				{
					result = false;
					break;
				}
				
				idx += step;
			}
		}
		
		return result;
	}
	
	// Like scanRun, but also stops where an opening appears on either side of the run.
	public final int scanDiagonal(int x, int y, int dx, int dy)
	{
		int w = width;
		int start = y * w + x;
		// side is perpendicular to step: for dx = 1, dy = 0 it is -width (the row above), and for
		// dx = 0, dy = 1 it is +1.
		int step = dy * w + dx;
		int side = dy - w * dx;
		byte[] cells = cellFlags;
		int idx;
		
		if (cells[start + step] != 0)
		{
			idx = -1;
		}
		else
		{
			idx = start + step;
			
			// On each side, the run continues while the side cell is blocked, or while it is free
			// and both diagonal cells on that side are free. A free side cell next to a blocked
			// diagonal ends the run at idx.
			while (cells[idx + step] == 0
				&& (cells[idx + side] != 0
					|| (cells[idx + step + side]
							| cells[idx - step + side]) == 0)
				&& (cells[idx - side] != 0
					|| (cells[idx + step - side]
							| cells[idx - step - side]) == 0))
			{
				idx += step;
			}
		}
		
		return idx;
	}
	
	/**
	 * Allocates the per-cell arrays only on the first call and reuses them afterwards. It then
	 * resets every cell before rebuilding the sprites, objects, pools and path finder, in that
	 * order.
	 */
	@Override
	public final void init()
	{
		if (cellFlags == null)
		{
			cellFlags = new byte[cellTypes.length];
			objects = new Tile[levelTemplate.objects.length];
			occupants = new Tile[cellTypes.length];
			slotIds = new short[cellTypes.length];
		}
		
		flashing = ((Ticker)mojo.Entity.lookup(86)).create();
		flashing.setLooping(true);
		
		// Puts startTime 360 ticks before tick 0; update measures Level.tick against it.
		startTime = -6*60;
		
		for (int i = 0; i < cellTypes.length; i++)
		{
			// Cell type 0 becomes flag 1 (blocked), every other type starts free, and all
			// occupants are cleared.
			int flag = cellTypes[i] == 0 ? 1 : 0;
			cellFlags[i] = (byte) flag;
			occupants[i] = null;
		}
		
		pendingTiles = 0;
		byte[] types = cellTypes;
		int slotCount = 0;
		
		for (int i = 0; i < types.length; i++)
		{
			slotIds[i] = -1;
			
			// Counts every positive type for the allocation. A sprite is added below only where
			// tileKinds has that kind, so pendingTiles can end up smaller than slotCount.
			if (types[i] > 0)
			{
				slotCount++;
			}
		}
		
		tileSlots.allocate(slotCount);
		tileSlots.setMode(1);
		tileSlots.setImage(Base64.sharedImage(28));
		int cell = 0;
		
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				byte type = types[cell];
				
				if (type > 0)
				{
					Base64 kind = tileKinds[type];
					
					if (kind != null)
					{
						int choice = MathUtil.randomInt(kind.frames.length - 1);
						int frame = kind.frames[choice];
						// Sprite positions here are cell centres in plain pixels: cell (2, 1)
						// gives (105, 63).
						int slot = tileSlots.addAt(x*42 + 21, y*42 + 21, frame);
						int idx = width * y + x;
						slotIds[idx] = (short) slot;
						pendingTiles++;
					}
				}
				
				cell++;
			}
		}
		
		tileSlots.commit();
		exitObject = null;
		Tile[] placed = levelTemplate.objects;
		
		for (int i = 0; i < placed.length; i++)
		{
			Tile tile = (Tile) placed[i].copy();
			objects[i] = tile;
			
			// Type 26 tiles are buttons and go onto the top layer at once, whether or not they are
			// active.
			if (tile.type == 26)
			{
				Level.instance.topLayer.add((Button) tile);
			}
		}

		// This pass only counts, so each pool can be allocated to its exact size. Types 32, 33 and
		// 37 count only enabled footprints, and type 34 also feeds the bonus pool.
		int goals = 0, bonuses = 0, keys = 0, gems = 0, switches = 0;
		
		for (int i = 0; i < objects.length; i++)
		{
			Tile tile = objects[i];
			
			switch (tile.type)
			{
				case 31:
					++keys;
					break;
					
				case 32:
					if (tile.footprint.enabled)
						++bonuses;
					break;
					
				case 33:
					if (tile.footprint.enabled)
						++switches;
					break;
					
				case 34:
					++bonuses;
					break;
					
				case 35:
					++goals;
					break;
					
				case 37:
					if (tile.footprint.enabled)
						++gems;
					break;
					
				default:
			}
		}
		
		mojo.Animation gemMarker = mojo.Animation.get(13);
		gemCounter.allocate(gems);
		gemCounter.setAnimation(gemMarker, 0);
		gemCounter.setMode(0);
		
		mojo.Animation switchMarker = mojo.Animation.get(20);
		switchCounter.allocate(switches);
		switchCounter.setAnimation(switchMarker, 0);
		switchCounter.setMode(0);
		
		mojo.Animation keyMarker = mojo.Animation.get(15);
		keyCounter.allocate(keys);
		keyCounter.setAnimation(keyMarker, 0);
		keyCounter.setMode(0);
		
		mojo.Animation bonusMarker = mojo.Animation.get(1);
		bonusCounter.allocate(bonuses);
		bonusCounter.setAnimation(bonusMarker, 0);
		bonusCounter.setMode(1);
		
		mojo.Animation goalMarker = mojo.Animation.get(21);
		goalCounter.allocate(goals);
		goalCounter.setAnimation(goalMarker, 0);
		goalCounter.setMode(0);
		
		// Uses the same per-type conditions as the counting pass, so each pool receives exactly
		// the number of footprints allocated for it.
		for (int i = 0; i < objects.length; i++)
		{
			Tile tile = objects[i];
			Footprint footprint = tile.footprint;
			
			switch (tile.type)
			{
				// Keys keep the index the key pool returns for them.
				case 31:
					((Key) tile).slot = keyCounter.addFootprint(footprint);
					break;
					
				case 32:
					if (footprint.enabled)
						bonusCounter.addFootprint(footprint);
					break;
					
				case 33:
					if (footprint.enabled)
						switchCounter.addFootprint(footprint);
					break;
					
				case 34:
					bonusCounter.addFootprint(footprint);
					break;
					
				case 35:
					goalCounter.addFootprint(footprint);
					break;
					
				case 37:
					if (footprint.enabled)
						gemCounter.addFootprint(footprint);
					break;
					
				default:
			}
		}
		
		// Commits each pool only after all its footprints are added.
		gemCounter.commit();
		switchCounter.commit();
		keyCounter.commit();
		bonusCounter.commit();
		goalCounter.commit();
		
		// The path finder is created once and, on every init, rebuilt from this board's size and
		// freshly reset flags.
		if (pathFinder == null)
		{
			pathFinder = new PathFinder();
		}
		
		pathFinder.setWidth(width);
		pathFinder.setHeight(height);
		pathFinder.setCells(cellFlags);
		pathFinder.build();
		nextIndex = 0;
		int areaW, areaH;
		int scaleX, scaleY;
		
		for (int i = 0; i < objects.length; i++)
		{
			Tile tile = objects[i];
			
			if (tile.active)
			{
				switch (tile.type)
				{
					// Background objects are never added to the level; they only set the image and
					// the camera scale.
					case 25:
						int v = ((ImageSprite) tile.getSprite()).imageId;
						
						// The background is reloaded only when the image id differs from the
						// last board.
						if (backgroundId != v)
						{
							backgroundId = v;
							
							if (tileImage != null)
								tileImage.release();
							
							tileImage = Base64.loadImage(v);
							
							if (MainGame.nativeWidth == mojo.Device.width
									&& MainGame.nativeHeight == mojo.Device.height)
							{
								tileImage.setFilter(9728);
							}
							
							// Scale in 16.16 fixed point that stretches the image over the board:
							// 20 cells make 840 pixels, and a 420-pixel image gives (840 << 16) /
							// 420 = 131072, a factor of 2.
							areaW = width * 42;
							areaH = height * 42;
							scaleX = (areaW << 16) / tileImage.width();
							scaleY = (areaH << 16) / tileImage.height();
							cameraView.setScale(scaleX, scaleY);
						}
						
						continue;
					
					case 26:
						Level.instance.addLayer(Level.instance.topLayer);
						continue;
					
					// While tiles remain, the exit stays out of the level until takeSlot adds it;
					// a board with no tiles adds it at once.
					case 30:
						if (pendingTiles != 0)
						{
							exitObject = tile;
							continue;
						}
						
						break;
					
					// Active pickups get sequential indices 0, 1, 2 and so on, in template order.
					case 38:
						((Pickup) tile).index = nextIndex++;
						break;
						
					default:
				}
				
				Level.instance.addObject(tile);
			}
		}
	}
	
	@Override
	public final void update()
	{
		// near holds for the first 180 ticks after startTime. Play or pause is called only when
		// near changes, not on every tick.
		boolean near = Level.tick - startTime < 3 * 60;
		
		if (flashActive != near)
		{
			flashActive = near;
			
			if (near)
			{
				flashing.play();
			}
			else
			{
				flashing.pause();
			}
		}
	}
	
	/**
	 * Resets flashActive, so the next update that finds near true starts the sound again.
	 */
	@Override
	public final void pause()
	{
		flashing.pause();
		flashActive = false;
	}
	
	@Override
	public final void cleanup()
	{
		Level.addPool(bonusCounter, 3);
		Level.addPool(keyCounter, 3);
		Level.addPool(goalCounter, 3);
	}
	
	/**
	 * The view comes from Level's 16.16 scroll. When any edge lies outside the board's pixel area
	 * (width * 42 by height * 42), the screen is cleared first, because the scaled background
	 * covers only the board. Tile sprites draw last, above the background and markers.
	 */
	public final void updateView()
	{
		int areaW = width * 42;
		int areaH = height * 42;
		int viewX = Level.scrollX >> 16;
		int viewY = Level.scrollY >> 16;
		int right = Level.viewWidth + viewX;
		int bottom = Level.viewHeight + viewY;
		
		if (viewX < 0 || right > areaW || viewY < 0 || bottom > areaH)
		{
			mojo.Device.clear(0);
		}
		
		cameraView.setTranslate(0, 0);
		tileImage.drawFull(cameraView);
		gemCounter.draw();
		switchCounter.draw();
		tileSlots.draw();
	}
	
	/**
	 * Linear search in template order; returns the first object whose name matches, or null.
	 */
	public final Mover findByName(String name)
	{
		for (int i = 0; i < objects.length; i++)
		{
			Tile found = objects[i];
			
			if (mojo.Platform.stringsEqual(name, found.getName()))
			{
				return found;
			}
		}
		
		return null;
	}
	
	/**
	 * Resets the walker on every call; a move to the same cell succeeds without a search.
	 */
	public static boolean canMove(Walker walker, int from, int to, int dir)
	{
		walker.reset();
		return from == to ? true : pathFinder.findPath(walker, from, to, dir);
	}
	
	/**
	 * Converts pixel coordinates to cells by dividing by 42 (100 becomes cell 2) before asking the
	 * path finder.
	 */
	public static boolean checkPath(int x1, int y1, int x2, int y2)
	{
		int cx1 = x1 / 42;
		int cy1 = y1 / 42;
		int cx2 = x2 / 42;
		int cy2 = y2 / 42;
		return pathFinder.isClear(cx1, cy1, cx2, cy2);
	}
}
