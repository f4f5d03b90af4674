/*
 * Parallel arrays of positions and frames for batched drawing. allocate resets the batch, addAt or
 * addFootprint fill slots, remove only marks a slot, and commit compacts the live slots into the
 * order that draw walks. setImage or setAnimation must be called before draw.
 */
package net.brinevio.evac.game;

/**
 * A batch of frames drawn at board positions (pixels, relative to the level's scroll): frames of
 * an image sheet, or of an animation at each footprint. Mode 0 steps every entry's frame with
 * Level.tick, mode 1 keeps it. Adds and removes show after commit.
 */
public final class Pool
{
	private int[] xs = new int[0], ys = xs, frames = xs, order = xs;
	private boolean[] live = new boolean[0];
	private int count, drawCount, mode, sequence;
	private mojo.Image image;
	private mojo.Animation animation;
	
	public final void allocate(int n)
	{
		// The arrays only grow. allocate also empties the pool, so earlier slots are gone, and
		// addAt past the allocated size throws.
		if (xs.length < n)
		{
			xs = new int[n];
			ys = new int[n];
			frames = new int[n];
			order = new int[n];
			live = new boolean[n];
		}
		
		count = 0;
		drawCount = 0;
	}
	
	public final void setMode(int mode)
	{
		this.mode = mode;
	}
	
	public final void setImage(mojo.Image image)
	{
		this.image = image;
		animation = null;
	}
	
	public final void setAnimation(mojo.Animation animation, int sequence)
	{
		this.animation = animation;
		this.sequence = sequence;
		image = null;
	}
	
	/** Adds a frame at (x, y); returns its slot. */
	public final int addAt(int x, int y, int frame)
	{
		xs[count] = x;
		ys[count] = y;
		frames[count] = frame;
		live[count] = true;
		return count++;
	}
	
	public final int addFootprint(Footprint footprint)
	{
		return addAt(footprint.x, footprint.y, 0);
	}
	
	public final int getFrame(int slot)
	{
		return frames[slot];
	}
	
	public final void remove(int slot)
	{
		// The slot keeps its index. count never shrinks, so a removed slot is not reused before
		// the next allocate.
		live[slot] = false;
	}
	
	public final void commit()
	{
		// Until commit runs, draw keeps showing the previous order, so new adds and removes stay
		// hidden.
		drawCount = 0;
		
		for (int i = 0; i < count; i++)
		{
			if (live[i])
				order[drawCount++] = i;
		}
	}
	
	public final void draw()
	{
		// The low 16 bits of each scroll value are dropped before offsetting the positions.
		int ox = Level.scrollX >> 16;
		int oy = Level.scrollY >> 16;
		int frameCount = image != null ? image.frameCount() : animation.frameCount(sequence);
		
		for (int k = 0; k < drawCount; k++)
		{
			int i = order[k];
			// Example: frame 2 at tick 21 with 8 frames gives (2 + 5) % 8 = 7. Frames advance
			// every 4 ticks, offset by each entry's own starting frame.
			int frame = mode == 0 ? (frames[i] + Level.tick / 4) % frameCount : frames[i];
			
			if (image != null)
			{
				image.setColor(-1);
				image.drawFrame(frame, xs[i] - ox, ys[i] - oy, 48);
			}
			else
			{
				animation.setFrame(frame);
				animation.draw(xs[i] - ox, ys[i] - oy);
			}
		}
	}
}
