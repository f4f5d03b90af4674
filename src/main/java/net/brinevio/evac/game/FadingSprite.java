/*
 * Shows a short floating text label that fades out over 8 ticks. setup() fills the label and
 * target position. start() arms the timer after the delay. Each update() sets the fading color
 * and, unless anchored, moves the label up 4 pixels. drawAt() draws the label either in fixed
 * screen coordinates, blinking under flashMask, or in 16.16 world coordinates offset by the level
 * scroll.
 */
package net.brinevio.evac.game;

public final class FadingSprite extends Mover
{
    private mojo.Label sprite;
    private mojo.Font font;  // for newInstance()
    
    private int startTime;
    int targetX;
    int targetY;
    /**
     * Stored with alpha forced to 0xFF; update() keeps only the low 24 bits and supplies its own
     * alpha.
     */
    private int color;
    private int delay;
    
    boolean isAnchored;
    int fadeSpeed;
    int flashMask;
    
    public FadingSprite(mojo.Font font)
    {
        this.font = font;
    }
    
    public final void setup(mojo.Text text, int color, int x, int y, int delay, int alpha)
    {
        this.targetX = x;
        this.targetY = y;
        // For example, a color of 0x00FF00 is stored as 0xFF00FF00.
        this.color = 255 << 24 | color;
        this.delay = delay;
        
        // The label is created once and then reused when setup() is called again.
        if (null == sprite) {
            sprite = font.createLabel();
        }
        
        sprite.setContent(text, alpha);
        // 8 * 64 * 1024 = 524288, which is 8.0 in 16.16 fixed point.
        fadeSpeed = 8 * 64 * 1024;
    }
    
    @Override
    public final void onReset()
    {
        // -8 makes isExpired() true until start() runs, as long as Level.tick is at least 0.
        startTime = -8;
        if (sprite != null) {
            sprite.setColor(color);
        }
    }
    
    @Override
    public final void start()
    {
        // The fade starts delay ticks from now; isExpired() turns true 8 ticks after that.
        startTime = Level.tick + delay;
        
        sprite.setColor(color | 255 << 24);  // and now draw at full alpha
    }
    
    public final boolean isExpired()
    {
        return Level.tick - startTime >= 8;
    }
    
    @Override
    public final void update()
    {
        int sinceStart = Level.tick - startTime;
        // During the delay sinceStart is negative and is clamped to 0, so alpha stays 255 until
        // the fade starts.
        int alpha = MathUtil.lerp(255, 0, Math.max(sinceStart, 0), 8);
        int packedColor = mojo.Colors.blend((alpha << 24) | (color & 16777215), 0);
        sprite.setColor(packedColor);
        
        if (!isAnchored) {
            // 4 * 64 * 1024 is 4.0 in 16.16, so a free label rises 4 pixels per update.
            targetY -= 4 * 64 * 1024;
        }
    }
    
    public final void drawAt()
    {
        if (isAnchored) {
            // Draws only on ticks where the flashMask bits are clear; for example, with a mask of
            // 2 it draws on ticks 0 and 1, skips 2 and 3, and so on.
            if ((MainGame.tick & flashMask) == 0) {
                sprite.draw(targetX, targetY, 48);
            }
        } else {
            // The subtraction happens before the shift, so (world - scroll) in 16.16 becomes whole
            // screen pixels.
            int screenx = targetX - Level.scrollX >> 16;
            int screeny = targetY - Level.scrollY >> 16;
            sprite.draw(screenx, screeny, 48);
        }
    }
    
    @Override
    public final mojo.Entity newInstance()
    {
        return new FadingSprite(font);
    }
    
    @Override
    public final mojo.Entity copy()
    {
        return duplicate(this, this);
    }
}
