/*
 * Short-lived sprite that slides from a start point to a target in fixed steps and removes itself
 * on arrival. launch sets the image, alpha and both points before start. Each update then clamps
 * the move on each axis to speed, and once both coordinates match the target, the sprite is
 * released and removed from the level. Instances come from obtain, which acquires them from the
 * shared prototype.
 */
package net.brinevio.evac.game;

public final class SlideSprite extends Mover {
  private static SlideSprite prototype;
  private Sprite sprite = new Sprite();
  private int targetY;
  private int speed;
  private int currentY;
  private int currentX;
  private int targetX;

  static {
    prototype = new SlideSprite();
  }

  /**
   * Loads this object from data.
   *
   * @param in input data
   */
  @Override
  public final void load(mojo.DataReader in) {
    int spriteType = in.readInt();
    int frame = in.readShort();

    mojo.Image image = mojo.Image.get(spriteType);
    sprite.setImage(image);
    sprite.setFrame(frame);
    // launch later replaces the image read here with image 18.
    sprite.setMode(1);
  }

  /**
   * Starts at (sx, sy) and slides toward (tx, ty).
   */
  public final void launch(int type, int sx, int sy, int tx, int ty, int align, int alpha) {
    mojo.Image explode = mojo.Image.get(18);

    sprite.setImage(explode);
    sprite.setMode(1);
    sprite.setAlpha(alpha);
    sprite.setPosition(sx, sy);
    currentX = sx;
    currentY = sy;
    targetX = tx;
    targetY = ty;
    // Fixed per-axis step limit used by moveTowardTarget.
    speed = 1651507;
  }

  @Override
  public final void start() {
    super.start();

    // start already takes one step, so the first position set is one step past the launch point
    // unless the sprite is already at the target.
    moveTowardTarget();
    sprite.setAngle(0);
    sprite.setPosition(currentX, currentY);
  }

  @Override
  public final void update() {
    moveTowardTarget();
    sprite.setPosition(currentX, currentY);

    // Clamping lands exactly on the target, so this equality is eventually met; the sprite is then
    // released and removed from the level within the same update.
    if (currentX == targetX && currentY == targetY) {
      release();
      Level.instance.remove(this);
    }
  }

  private void moveTowardTarget() {
    int deltaX = MathUtil.clamp(targetX - currentX, -speed, speed);
    int deltaY = MathUtil.clamp(targetY - currentY, -speed, speed);

    currentX += deltaX;
    currentY += deltaY;
  }

  @Override
  public final void draw() {
    Level.draw(sprite, 2);
  }

  @Override
  public final mojo.Entity newInstance() {
    return new SlideSprite();
  }

  @Override
  public final mojo.Entity copy() {
    return duplicate(prototype, this);
  }

  @Override
  protected final void copyFrom(mojo.Entity view) {
    super.copyFrom(view);
  }

  public static SlideSprite obtain() {
    return (SlideSprite) prototype.acquire();
  }
}
