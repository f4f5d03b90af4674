/*
 * Plays a sequence of loaded text lines, each drawn with an icon over a scaled title image. A
 * state field drives the flow: onTick() loads the next line in state 1 and starts the 20-tick
 * fade-in (3). onPaint() moves from fade-in to hold (2) and from fade-out (4, 30 ticks) back to 1.
 * A tap (action 1) starts the fade-out. After the last line, state 0 and the whole screen become a
 * touch area that leaves to screenTarget. The shared font, labels and ring image are static and
 * created on the first onEnter().
 */
package net.brinevio.evac.game;

// scrolling multiline tutorial window with icon and backdrop
public final class IntroScreen extends Screen {
    
    /**
     * Indexed by each line's stored byte, so that byte must be 0..2; the sound for the line uses
     * the same index.
     */
    static private final int[] iconIds = { 30, 29, 31 };
    static private final int[] soundIds = { 93, 93, 89 };
    
    /**
     * Shared by all instances and loaded on the first onEnter().
     */
    static private mojo.Image ringImage;
    
    static private mojo.Transform ringTransform = new mojo.Transform();
    
    // image data
    private String[] lines;
    private byte[] fontIndex;
    private mojo.Image currentImage;
    private mojo.Image titleImage;
    
    // animation
    private int state;
    private int stateStart;
    private int imageId;
    private int bgColor;
    private int fgColor;
    /**
     * Holds touch areas: 3 for the skip corner or, after the end, the whole screen; 1 for anywhere
     * while lines are playing.
     */
    private TouchMap touchMap = new TouchMap(8);
    
    private mojo.Transform scaleTransform = new mojo.Transform();
    private int enterTime;
    private int lastSoundTime;
    /**
     * Set from outside; action 3 switches the game to this screen.
     */
    mojo.State screenTarget;
    
    @Override
    public final void load(mojo.DataReader stream)
    {
        // Record layout: short image id, int background color, int foreground color, short line
        // count, then for each line a byte icon index and a string. Both colors are forced opaque.
        imageId = stream.readShort();
        bgColor = stream.readInt() | 255 << 24;
        fgColor = stream.readInt() | 255 << 24;
        
        int count = stream.readShort();
        
        fontIndex = new byte[count];
        lines = new String[count];
        
        for (int i = 0; i < count; ++i) {
            fontIndex[i] = (byte) stream.readByte();
            lines[i] = stream.readString();
        }
    }
    
    @Override
    public final void onEnter()
    {
        state = 0;
        // The label pair is created once and shared by every instance through the static fields.
        if (textBox == null) {
            textBox = (font = HighScoreScreen.bodyFont).createLabel();
            (skipLabel = font.createLabel()).setText("Skip", 0);
            ringImage = Base64.sharedImage(3);
        }
        
        state = 1;
        
        index = 0;
        // Reads fontIndex[0], so at least one line must have been loaded.
        currentImage = Base64.sharedImage(iconIds[fontIndex[0]]);
        
        enterTime = MainGame.tick;
        // Starting 100 ticks back lets the first line's sound pass the 20-tick gap check.
        lastSoundTime = MainGame.tick - 100;
    }
    private int index;
    
    @Override
    public final void onShow()
    {
        super.onShow();
        
        // Recolors the shared particle backdrop, which must already be initialized.
        HighScoreScreen.setColor(bgColor, fgColor);
        
        // Loaded on every show and released in onHide(), so the two calls must stay paired.
        titleImage = Base64.loadImage(imageId);
        int scaleX = (mojo.Device.width << 16) / titleImage.width();
        int scaleY = (mojo.Device.height << 16) / titleImage.height();
        scaleTransform.setScale(scaleX, scaleY);
        
        touchMap.clear();
        // A 64x64 skip corner at the bottom right, plus the full screen for advancing.
        touchMap.add(3, mojo.Device.width - 64, mojo.Device.height - 64, 64, 64);
        touchMap.add(1, 0, 0, mojo.Device.width, mojo.Device.height);
    }
    
    @Override
    public final void onHide()
    {
        titleImage.release();
    }
    
    @Override
    public final void onPress(int x, int y)
    {
        // Remembers the pressed area; -1 means no area was hit and leaves the previous value.
        int key = touchMap.find(x, y);
        if (key != -1) {
            pressedIndex = key;
        }
    }
    private int pressedIndex;
    
    @Override
    public final void onHold(int x, int y)
    {
        if (pressedIndex != 0) {
        }
    }
    
    @Override
    public final void onRelease(int x, int y)
    {
        int key = touchMap.find(x, y);
        // An action fires only when the release lands in the same area as the press; any other
        // release cancels it.
        if (key == pressedIndex) {
            pressedIndex = 0;
            onAction(key);
        } else {
            pressedIndex = 0;
        }
    }
    
    @Override
    protected final void onAction(int action)
    {
        switch (action) {
        case 1:
            // ignore taps right after the screen opened
            if (MainGame.tick - enterTime > 15) {
                if (state != 4) {
                    stateStart = MainGame.tick;
                }
                state = 4;
            }
            break;
            
        case 2:
            state = 0;
            // Makes the whole screen a skip area.
            resetTouch();
            break;
            
        case 3:
            MainGame.instance.setScreen(screenTarget);
            break;
            
        default:
            break;
        }
    }
    
    @Override
    public final void onTick()
    {
        // onTick() does work only in state 1; the other states advance in onPaint().
        if (state != 1) {
            return;
        }
        // After the last line the state becomes 0, the line box stops drawing, and any tap leaves
        // through action 3.
        if (index >= lines.length) {
            state = 0;
            resetTouch();
            return;
        }
        byte lineFontIndex = fontIndex[index];
        // Wraps the line to 536 pixels before placing it in the shared label.
        String line = font.wrap(536, lines[index]);
        currentImage = Base64.sharedImage(iconIds[lineFontIndex]);
        textBox.setText(line, 16);
        stateStart = MainGame.tick;
        state = 3;
        // Sounds are spaced at least 21 ticks apart, so fast taps don't stack them.
        if (MainGame.tick - lastSoundTime > 20) {
            lastSoundTime = MainGame.tick;
            Events.playSound(soundIds[lineFontIndex], 4);
        }
        ++index;
    }
    
    @Override
    public final void onPaint()
    {
        int alpha = 255;
        paintBackground();
        int cx = mojo.Device.width / 2;
        int cy = mojo.Device.height;
        int flags = 24;
        titleImage.drawWith(cx, cy, flags, scaleTransform);
        paint: {
            if (state != 0) {
                int localTime = MainGame.tick - stateStart;
                switch (state)
                {
                  case 1:  // waiting for the next line
                    // A labeled break skips drawing the box and the icon, so nothing shows between
                    // lines.
                    break paint;
                    
                  case 2:  // delay/message
                    // A hold of 1000000 ticks, so in practice the line stays until a tap moves it
                    // to state 4.
                    if (localTime >= 1000000) {
                        stateStart = MainGame.tick;
                        state = 4;
                    }
                    break;
                    
                  case 3:  // fading in
                    alpha = MathUtil.lerp(0, 255, localTime, 20);
                    if (localTime >= 20) {
                        stateStart = MainGame.tick;
                        state = 2;
                    }
                    break;
                    
                  case 4:  // fading out
                    alpha = MathUtil.lerp(255, 0, localTime, 30);
                    if (localTime >= 30) {
                        stateStart = MainGame.tick;
                        // At the end of the fade-out the box is not drawn and onTick() loads the
                        // next line.
                        state = 1;
                        break paint;
                    }
                    break;
                    
                  default:
                    break;
                }
                
                mojo.Image textBg = ringImage;
                
                int itemWidth = textBox.size();
                int boxWidth = Math.max(itemWidth, 280);
                int centerX = mojo.Device.width / 2;
                int centerY = mojo.Device.height / 2 - 10;
                // A 16.16 factor of box width over 280; for example, a width of 420 gives 98304,
                // or 1.5. The ring is drawn at x2 horizontally (131072) and at twice this factor
                // vertically.
                int backdropScale = (boxWidth << 16) / 280;
                int bgLeft = centerX - textBg.width() * 2 / 2;
                int bgTop = centerY - (backdropScale * 2 * textBg.height() >> 16) / 2;
                int paintColor = mojo.Colors.gray(alpha, alpha);
                ringTransform.setScale(131072, backdropScale * 2);
                textBg.setColor(paintColor);
                textBg.drawWith(centerX, centerY, 48, ringTransform);
                int y = centerY - itemWidth / 2;
                textBox.setColor(paintColor);
                textBox.draw(bgLeft + 260 + 268, y, 20);
                
                currentImage.setColor(paintColor);
                currentImage.draw(bgLeft - 4, bgTop - 4, 5);
            }
        }
        
        // The skip label shows at the corner for as long as lines remain.
        if (state != 0) {
            skipLabel.draw(mojo.Device.width - 8, mojo.Device.height - 8, 10);
        }
    }
    /**
     * Static, so all instances share one font and one pair of labels.
     */
    private static mojo.Font font;
    private static mojo.Label textBox;
    private static mojo.Label skipLabel;
    
    private void resetTouch()
    {
        touchMap.clear();
        // Maps the whole screen to action 3, so the next tap leaves.
        touchMap.add(3, 0, 0, mojo.Device.width, mojo.Device.height);
    }
}
