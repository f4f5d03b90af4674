/*
 * Sets the shared menu theme and animates a drifting-particle backdrop. setDefaults() writes the
 * inherited static style fields that other screens read, such as the fonts. The add* overrides
 * build menu rows and, unless input is touch, add a key-hint icon beside each one. layoutRows()
 * sizes the menu from the caption widths. initParticles() loads the backdrop once and picks a
 * random color pair; drawParticles() then moves, respawns and draws 20 particles each frame from
 * one shared int array. addPromoEntry() adds a promotion row once a day has passed since the first
 * run.
 */
package net.brinevio.evac.game;

/**
 * Menu theme: default fonts, colors and spacing, menu rows with key icons, and a background of
 * drifting particles.
 */
public final class HighScoreScreen extends BaseScreen {
    
    // 8 ints per particle: unused, size, x, y, vx, vy, birth frame, lifetime
    private static int[] particleData;
    /**
     * Frame counter advanced once per drawParticles() call; particle birth frames are stored as
     * values of it, so age = frameCount - birth.
     */
    private static int frameCount;
    /**
     * These static fields are null until the first initParticles() call; setColor() and onResize()
     * depend on that call having run.
     */
    private static net.brinevio.evac.game.Sprite particleGfx;
    private static mojo.Curve pulseCurve;
    private static mojo.Image backdropImage;
    private static mojo.Transform backdropTransform;
    /**
     * Copied into versionText by setDefaults().
     */
    private static String versionString = "EVAC 2.4.0-10 ";
    
    // pairs of background tint and particle color
    private static final int[] paletteColors = {
        0x6f0000, 0xffaa00,
        0x6f0000, 0xff00aa,
        0x005500, 0xaaff00,
        0x005500, 0x00ffaa,
        0x00008f, 0x00aaff,
        0x00008f, 0xaa00ff,
      };
    
    /**
     * A single transform reused for every particle, so it is rewritten just before each draw.
     */
    private static mojo.Transform particleTransform = new mojo.Transform();
    /**
     * Each particle uses 8 ints, so particleData holds 160.
     */
    protected static final int PARTICLE_COUNT = 20;
    
    public HighScoreScreen()
    {
        layoutFlags = 79;
        transitionFlags = 84;
    }
    
    /**
     * Only assigns static fields; IntroScreen and PurchaseScreen read bodyFont and buttonFont from
     * here, so they see whatever this call last set.
     */
    public static void setDefaults()
    {
        titleFont = mojo.Fonts.get(1);
        headerFont = mojo.Fonts.get(2);
        buttonFont = mojo.Fonts.get(3);
        bodyFont = mojo.Fonts.get(4);
        menuFont = mojo.Fonts.get(4);
        smallFont = mojo.Fonts.get(5);
        tinyFont = mojo.Fonts.get(6);
        titleColor = 0xFF000000;
        titleSpacing = 12;
        titleHeight = 80;
        titleMargin = 10;
        headerColor = 0xFF000000;
        headerAlign = 0;
        headerSpacing = 5;
        headerMargin = 20;
        textColor = 0xFF000000;
        textShadow = 0xFF000000;
        // -1 is 0xFFFFFFFF, the all-ones opaque value, next to the 0xFF000000 values above.
        highlightColor = -1;
        labelFont = buttonFont;
        itemFont = bodyFont;
        versionText = versionString;
        versionMargin = 19;
        menuItemFont = bodyFont;
        menuItemSpacing = 13;
        menuItemPadding = 15;
        menuItemMargin = 20;
        menuItemIndent = 10;
        menuItemWidth = 120;
        menuItemColor = -1;
        menuItemHighlight = -1;
        menuItemShadow = 0xFF000000;
        buttonSpacing = 8;
        buttonPadding = 10;
        buttonWidth = 120;
        buttonDisabledColor = 0xFF808080;
        buttonColor = -1;
        buttonShadow = 0xFF000000;
        buttonHighlight = -1;
        buttonPressedColor = 0xFFBBBBBB;
        listSpacing = 20;
        listPadding = 5;
        listWidth = 120;
        listColor = -1;
        listShadow = 0xFF000000;
        listFont = bodyFont;
        // A single page whose title is "HALL OF FAME".
        pageIds = new int[]{0};
        pageTitles = new String[]{"HALL OF FAME"};
        firstPage = 0;
        pageAlign = 3;
        pageSpacing = 2;
        scrollColor = -1;
        scrollSpacing = 8;
    }
    
    @Override
    public final Indicator addTitle(Panel menu, mojo.Listener listener, int mode)
    {
        // In demo mode no title row is added and null is returned. Otherwise the row goes through
        // super.addItem, so it gets no key-hint icon.
        return !MainGame.demo ?
            super.addItem(menu, listener, mode, null, Base64.sharedImage(17), -1)
            : null;
    }
    
    @Override
    public final Indicator addItem(Panel menu, mojo.Listener listener, int mode, String label,
                               mojo.Image icon, int flags)
    {
        Indicator result = super.addItem(menu, listener, mode, label, icon, flags);
        // Each normal row gets hint icon 1 drawn from shared image 7.
        addIcon(menu, result, 1, 7);
        return result;
    }
    
    @Override
    public final Indicator addBackItem(Panel menu, mojo.Listener listener, int mode, String label,
                               mojo.Image icon, int flags)
    {
        Indicator result = super.addBackItem(menu, listener, mode, label, icon, flags);
        // A back row gets hint icon 2 drawn from shared image 8.
        addIcon(menu, result, 2, 8);
        return result;
    }
    
    // key hint shown beside a menu row unless the input is touch
    private void addIcon(Panel menu, Widget style, int iconIndex, int actionCode)
    {
        // On touch input the row gets no hint.
        if (inputMode != InputMode.TOUCH) {
            Prefs icons = new Prefs();
            icons.setStyle(Style.PLAIN);
            icons.attach(style, 8, iconIndex, Base64.sharedImage(actionCode));
            menu.add(icons);
        }
    }
    
    @Override
    public final Indicator addCaption(Panel menu, mojo.Listener listener, int mode, String caption)
    {
        RingIndicator prefs = new RingIndicator();
        prefs.setMode(mode);
        prefs.setListener(listener);
        Screen.addLabel(prefs, caption, titleFont, titleColor, Style.TEXT).setAction(0);
        // Recorded so layoutRows() can find the widest caption.
        prefs.captionWidth = titleFont.textWidth(caption);
        menu.add((Widget) prefs);
        return prefs;
    }
    
    @Override
    public final void layoutRows(Panel menu)
    {
        // Every child of menu must be a RingIndicator, such as one made by addCaption(), or the
        // cast below throws.
        int lineHeight = titleFont.lineHeight();
        final int TALLEST = Base64.sharedImage(0).height();
        int minSpace = lineHeight / 4;
        int maxSpace = lineHeight * 4 / 3;
        int outerCount = menu.count();
        
        int maxLabelWidth = 0;
        for (int i = 0; i < outerCount; ++i)
        {
            maxLabelWidth = Math.max(((RingIndicator) menu.get(i)).captionWidth, maxLabelWidth);
        }
        
        // The pitch is the gap between rows: the screen height minus 80 and minus all rows, split
        // into outerCount - 1 gaps and clamped. For example, with a line height of 24 the clamp
        // range is 6..32; a height of 480 with 4 rows 64 high gives (480-80-256)/3 = 48, clamped
        // to 32, so height = 32*3 + 64*4 = 352. One row gives a pitch of 0, which also avoids
        // dividing by zero.
        int pitch = outerCount > 1
            ? MathUtil.clamp((mojo.Device.height - 80 - outerCount * TALLEST) / (outerCount - 1), minSpace, maxSpace)
            : 0;
        int width = maxLabelWidth + 240;
        int height = pitch * (outerCount - 1) + TALLEST * outerCount;
        
        Style d = Style.create(0, 0);
        d.setWidth(width, 0);
        d.setHeight(height, 0);
        menu.setStyle(d);
    }
    
    @Override
    public final void onResize()
    {
        // Until initParticles() has created the transform there is nothing to rescale.
        if (null != backdropTransform) {
            // A 16.16 scale that covers the screen plus 2 pixels; for example, a width of 800 over
            // a 200-pixel image gives (802<<16)/200, about 4.01.
            int scalex = ((mojo.Device.width + 2) << 16) / backdropImage.width();
            int scaley = ((mojo.Device.height + 2) << 16) / backdropImage.height();
            backdropTransform.setScale(scalex, scaley);
        }
    }
    
    @Override
    protected final void initParticles()
    {
        // The one-time setup shares one set of static particles across every instance and every
        // call.
        if (null == backdropImage) {
            backdropImage = Base64.sharedImage(16);
            int scalex = ((mojo.Device.width + 2) << 16) / backdropImage.width();
            int scaley = ((mojo.Device.height + 2) << 16) / backdropImage.height();
            (backdropTransform = new mojo.Transform()).setScale(scalex, scaley);
            // -65536 shifts the image by -1 pixel in 16.16, so the 2 extra pixels of scale overlap
            // both edges.
            backdropTransform.setTranslate(-65536, -65536);
            pulseCurve = (mojo.Curve) mojo.Entity.lookup(0);
            particleGfx = net.brinevio.evac.game.Sprite.load(11);
            particleData = new int[PARTICLE_COUNT * 8];
            
            // spread the birth times so particles don't all start together
            for (int i = 0; i < PARTICLE_COUNT; ++i) {
                initParticle(i);
                int pos = i * 8;
                // Moves each birth back by a random amount up to its lifetime. For example, with a
                // lifetime of 100 and an offset of 40 the particle starts at age 40, partway along
                // its path.
                int bornOffset = MathUtil.random(0, particleData[pos + 7]);
                particleData[pos + 6] -= bornOffset;
            }
        }
        
        // There are 6 pairs, so the argument is 5. The backdrop tint is made opaque, while the
        // particle color keeps only its low 24 bits.
        int styleIndex = MathUtil.randomInt(paletteColors.length / 2 - 1);
        backdropImage.setColor(paletteColors[styleIndex * 2 + 0] | 0xff000000);
        particleGfx.setColor(paletteColors[styleIndex * 2 + 1] & 0xffffff);
    }
    
    @Override
    protected final void drawParticles()
    {
        backdropImage.drawFull(backdropTransform);
        // Post-increment: this frame uses the count from before the increment.
        int t = frameCount++;
        
        int i = 0;
        for (int count = 0; count < PARTICLE_COUNT; ++count) {
            // i walks 8 ints per particle, so it stays aligned even when a particle respawns and
            // continues.
            i++;  // first slot is unused
            int size = particleData[i++];
            int startX = particleData[i++];
            int startY = particleData[i++];
            int vx = particleData[i++];
            int vy = particleData[i++];
            int age = t - particleData[i++];
            int life = particleData[i++];
            
            // Straight-line motion in 16.16: start position plus velocity times age in frames.
            int x = vx * age + startX;
            int y = startY + vy * age;
            // size times 64.0 in 16.16; a size of 4.0 gives a radius of 256 pixels.
            int radius = mojo.FixedMath.mul(size, 4194304);
            
            // past its lifetime and off screen: start again
            if (age > life) {
                int outsideX = x >> 16;
                int outsideY = y >> 16;
                int outsideSize = radius >> 16;
                if (outsideX < -outsideSize || outsideX > mojo.Device.width + outsideSize
                        || outsideY < -outsideSize || outsideY > outsideSize + mojo.Device.height) {
                    initParticle(count);
                    continue;
                }
            }
            
            // The curve is indexed by age modulo its length, so the pulse repeats. The point's two
            // values scale the size on x and y separately.
            int[] skew = pulseCurve.point(age % pulseCurve.length());
            particleTransform.setScale(
                mojo.FixedMath.mul(size, skew[0]),
                mojo.FixedMath.mul(size, skew[1]));
            particleTransform.setTranslate(x, y);
            particleGfx.draw(particleTransform);
        }
    }
    
    /**
     * Needs initParticles() to have loaded backdropImage and particleGfx; IntroScreen.onShow()
     * calls this to recolor the backdrop.
     */
    protected static void setColor(int color0, int color1)
    {
        backdropImage.setColor(color0);
        particleGfx.setColor(color1);
    }
    
    private static void initParticle(int count)
    {
        // Size ranges from 4.0 to 8.0 in 16.16.
        int particleSize = MathUtil.random(262144, 524288);
        // larger particles move slower
        int particleBaseSpeed = MathUtil.lerp(65536, 32768, particleSize, 524288) * 2;
        // The margin in whole pixels equals the drawn radius: size 4.0 gives 256, the same as
        // radius >> 16 in drawParticles().
        int margin = particleSize * 64 / 65536;
        
        int i = count * 8;
        
        // start just outside the screen, in a random direction from the center
        int startAngle = MathUtil.random(0, 411776);
        int dx = mojo.FixedMath.cos(startAngle);
        int dy = mojo.FixedMath.sin(startAngle);
        // Starts twice the margin past the screen edge along the random direction, so the particle
        // appears off screen.
        int dirScale = scaleForRadius(dx, dy, margin * 2);
        int centerX = mojo.Device.width / 2 << 16;
        int centerY = mojo.Device.height / 2 << 16;
        int sx = mojo.FixedMath.mul(dirScale, dx) + centerX;
        int sy = mojo.FixedMath.mul(dirScale, dy) + centerY;
        
        // head for a random point near the center
        int targetAngle = MathUtil.random(0, 411776);
        // cos and sin are 16.16, so multiplying by 240 gives a point up to 240 pixels from the
        // center.
        int tx = mojo.FixedMath.cos(targetAngle) * 240 + centerX;
        int ty = mojo.FixedMath.sin(targetAngle) * 240 + centerY;
        
        dx = tx - sx;
        dy = ty - sy;
        
        // Divides by the length to give a 16.16 unit direction, then scales it by the speed below.
        int dd = mojo.FixedMath.hypot(dx, dy);
        dx = mojo.FixedMath.div(dx, dd);
        dy = mojo.FixedMath.div(dy, dd);
        
        int vx = mojo.FixedMath.mul(particleBaseSpeed, dx);
        int vy = mojo.FixedMath.mul(particleBaseSpeed, dy);
        // Lifetime is the number of frames needed to cover twice the margin-distance at base
        // speed, plus 1 so it is never 0. For example, on an 800-wide screen moving straight
        // sideways at 1.5 px/frame: (400+256)*2/1.5 gives 874, plus 1 is 875.
        int trailLifeAnim = (mojo.FixedMath.div(scaleForRadius(dx, dy, margin) * 2, particleBaseSpeed) >> 16) + 1;
        
        particleData[i++] = 0;
        particleData[i++] = particleSize;
        particleData[i++] = sx;
        particleData[i++] = sy;
        particleData[i++] = vx;
        particleData[i++] = vy;
        particleData[i++] = frameCount;  // born
        particleData[i++] = trailLifeAnim;  // death
    }
    
    // distance along (dx, dy) from the screen center to r pixels past the screen edge
    private static int scaleForRadius(int dx, int dy, int r)
    {
        // Uses the dominant axis, whose half-screen extent plus r is reached first. For example,
        // on a 800x480 screen with dx=1.0, dy=0 and r=256, it returns (400+256) = 656 pixels in
        // 16.16.
        dx = Math.abs(dx);
        dy = Math.abs(dy);
        return dx > dy
            ? mojo.FixedMath.div((mojo.Device.width / 2 + r) << 16, dx)
            : mojo.FixedMath.div((mojo.Device.height / 2 + r) << 16, dy);
    }
    
    @Override
    protected final void addPromoEntry(PromoHost menu)
    {
        // The entry is added only if a first-run time is known, more than one day (86400000 ms)
        // has passed since then, that day mark is later than the saved time, and a splash with a
        // target exists.
        long orderTime = mojo.Platform.firstRunTime();
        if (orderTime > 0L) {
            long nowMillis = SaveManager2.instance.savedTime();
            long currentMillis = mojo.Platform.currentTimeMillis();
            long targetMillis = orderTime + 86400000L;  // one day later
            if (currentMillis > targetMillis && targetMillis > nowMillis) {
                Splash splash = Splash.current;
                PromoEntry entry;
                if (null != splash && null != splash.target) {
                    // Pack 81 supplies the title and message; the button text is device string 80.
                    String[] strings = ((Pack) mojo.Entity.lookup(81)).strings;
                    entry = new PromoEntry();
                    entry.target = splash.target;
                    entry.title = strings[0];
                    entry.message = strings[1];
                    entry.button = mojo.Device.string(80);
                } else {
                    entry = null;
                }
                
                if (null != entry) {
                    menu.add(entry);
                }
            }
        }
    }    
}
