/*
 * Invisible overlay that activates when message 5 arrives from a mover with any of the bits 0x205
 * in its flags. It deactivates once the cooldown runs out without another such message. Each
 * matching message restarts a cooldown of reenterDelay plus 2 updates, so repeated contact keeps
 * it active without re-triggering activation or its sound.
 */
package net.brinevio.evac.game;

public final class ThrottledScreen extends Overlay {
  private static mojo.Entity prototype;
  private boolean hasNoBlocker;
  private int reenterDelay;
  private int cooldown;

  static {
    prototype = new ThrottledScreen();
  }

  @Override
  public final void load(mojo.DataReader in) {
    super.load(in);
    reenterDelay = in.readInt();
    // Negative delays become Integer.MAX_VALUE - 2, so reenterDelay + 2 reaches MAX_VALUE without
    // overflowing.
    if (reenterDelay < 0){
      reenterDelay = Integer.MAX_VALUE - 2;
    }
  }

  @Override
  public final boolean isActive() {
    // Active while cooldown is positive; update keeps decrementing past zero, so an idle cooldown
    // goes negative and still reads as inactive.
    return (cooldown > 0);
  }

  @Override
  public final void start() {
    super.start();

    // true when there are no targets or one of them is a Switch
    hasNoBlocker = true;
    if (targetIds != null) {
      hasNoBlocker = false;
      for (int i = 0; i < targetIds.length; i++) {
        if (targets[i] instanceof Switch) {
          hasNoBlocker = true;
          break;
        }
      }
    }

    enabled = true;
    subscribe(0x80, 0x205);

    cooldown = 0;
  }

  @Override
  public final void update() {
    // For example, a delay of 3 sets cooldown to 5, and the fifth update after the last matching
    // message brings it to 0 and deactivates the overlay.
    cooldown--;

    if (cooldown == 0) {
      deactivate();
    }
  }

  @Override
  public final void onMessage(int reason, Object source) {
    switch (reason) {
      case 5:
        if ((((Mover) source).flags & 0xFFFF & 0x205) != 0) {
          // Activation and its sound happen only when the overlay was inactive; a message during
          // the cooldown only restarts it.
          if (this.cooldown <= 0) {
            activate();
            // The sound plays only when there are no targets or a Switch is among them.
            if (hasNoBlocker) {
              Events.playSound(109);
            }
          }

          cooldown = reenterDelay + 2;
        }
    }

    super.onMessage(reason, source);
  }

  @Override
  public final void draw() {
    // don't draw
  }

  @Override
  public final mojo.Entity newInstance() {
    return new ThrottledScreen();
  }

  @Override
  public final mojo.Entity copy() {
    return duplicate(prototype, this);
  }

  @Override
  protected final void copyFrom(mojo.Entity view) {
    // Only reenterDelay is copied here; cooldown and hasNoBlocker are reset in start.
    reenterDelay = ((ThrottledScreen) view).reenterDelay;

    super.copyFrom((ThrottledScreen) view);
  }
}
