/*
 * Board piece that moves between square 42-pixel grid cells, stepping a 16.16 fixed-point position
 * toward a target cell on each update. It keeps the GameBoard occupancy in step with that
 * movement. moveTo marks the target cell occupied at once and records the start cell, while update
 * frees the start cell only on arrival. A highlighted piece also draws a cursor that follows the
 * same position.
 */
package net.brinevio.evac.game;

/**
 * A piece that moves between grid cells.
 */
public final class PlayerPiece extends Tile {
  /**
   * Value of state while a move is in progress; 0 means idle.
   */
  private static final int ANIMATING = 1;
  /**
   * Template that copy passes to duplicate.
   */
  private static mojo.Entity prototype;
  private boolean highlighted;
  private int posX;
  private int posY;
  /**
   * In the same fixed-point units as posX and posY; it is the most each axis moves in one update.
   */
  int speed;
  /**
   * GameBoard index of the cell the current move started from.
   */
  private int startCell;
  private int targetX;
  private int targetY;
  private int state;
  private GameBoard grid;
  private Cursor cursor;

  static {
    prototype = new PlayerPiece();
  }

  public PlayerPiece() {
    cursor = new Cursor();
  }

  /**
   * Loads this object from data.
   *
   * @param in input data
   */
  @Override
  public final void load(mojo.DataReader in) {
    super.load(in);
    highlighted = in.readBoolean();
    // The stored speed is scaled by 42/26 with integer division; for example, 26 gives 42 and 13
    // gives 21.
    speed = in.readShort() * 42 / 26;
  }

  @Override
  public final void start() {
    super.start();

    enabled = true;
    subscribe(4, 0);

    grid = Level.instance.grid;

    posX = view.getX();
    posY = view.getY();
    targetX = posX;
    targetY = posY;

    // Shifting by 16 gives pixels, and integer division maps pixels to a cell; for example, pixel
    // 147 lies in column 3, since 147 / 42 = 3.
    int gridX = (posX >> 16) / 42;
    int gridY = (posY >> 16) / 42;
    grid.setOccupant(gridX, gridY, this);

    state = 0;

    cursor.setColor(-13312);
    cursor.reset();

    cursor.setPosition(posX, posY);
  }

  @Override
  public final void update() {
    switch (state) {
      case ANIMATING:
        int speed = this.speed;
        // Each axis is clamped separately, so a diagonal move advances both axes by up to speed
        // per update and the shorter axis finishes first.
        int dx = MathUtil.clamp(targetX - posX, -speed, speed);
        int dy = MathUtil.clamp(targetY - posY, -speed, speed);
        posX += dx;
        posY += dy;

        // reached destination yet?
        if ((targetX == posX) && (targetY == posY)) {
          // The start cell is freed only on arrival. Until then the piece
          // holds both cells.
          state = 0;
          grid.clearOccupant(startCell);
        }

        int viewX = posX >> 16;
        int viewY = posY >> 16;

        int gridX = viewX / 42;
        int gridY = viewY / 42;

        // The level sound plays on every update step while the piece's current cell has flag 8,
        // not only once on entry.
        if (grid.hasFlag(gridX, gridY, 8)) {
          Level.instance.sound.play();
        }

        view.setPosition(posX, posY);
        cursor.setPosition(posX, posY);
        invalidate();
    }
  }

  public final void moveTo(int gridX, int gridY) {
    // The target is the cell centre in pixels, shifted to fixed point; for example, cell (3, 2)
    // gives the centre (147, 105) before the shift.
    int targetX = gridX * 42 + 21;
    int targetY = gridY * 42 + 21;
    targetX <<= 16;
    targetY <<= 16;

    // interruption?
    if (state == ANIMATING) {
      // A repeat of the current target mid-move is ignored. A new target first frees the cell
      // recorded at the last start and the earlier target.
      if (this.targetX == targetX && this.targetY == targetY) {
        return;
      }

      // Both cells held by the interrupted move are released; the new start cell is then taken
      // from the current, possibly mid-cell, position.
      grid.clearOccupant(startCell);
      grid.clearOccupant(grid.indexOf((this.targetX >> 16) / 42, (this.targetY >> 16) / 42));
    }

    int oldGridX = (posX >> 16) / 42;
    int oldGridY = (posY >> 16) / 42;

    startCell = grid.indexOf(oldGridX, oldGridY);

    // The target cell is occupied from the moment the move begins.
    grid.setOccupant(gridX, gridY, this);

    this.targetX = targetX;
    this.targetY = targetY;

    state = ANIMATING;

    Events.playSound(112);
  }

  @Override
  public final void draw() {
    // Drawing happens only when Level.isVisible accepts the view's screen position.
    if (Level.isVisible(view.screenX, view.screenY, 5505024)) {
      if (highlighted) {
        // The cursor is drawn before the piece, with layer 1 for the cursor and layer 2 for the
        // piece.
        Level.draw(cursor, 1);
      }

      Level.draw(view, 2);
    }
  }

  @Override
  public final mojo.Entity newInstance() {
    return new PlayerPiece();
  }

  @Override
  public final mojo.Entity copy() {
    return duplicate(prototype, this);
  }

  @Override
  protected final void copyFrom(mojo.Entity source) {
    // Only position, highlight and speed are copied; grid, state and targets are set again in
    // start.
    PlayerPiece piece = (PlayerPiece) source;

    this.posX = piece.posX;
    this.posY = piece.posY;
    this.highlighted = piece.highlighted;
    this.speed = piece.speed;

    super.copyFrom(source);
  }
}
