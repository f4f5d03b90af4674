package net.brinevio.evac.game;

public final class RingIndicator extends Indicator {
  private Icon icon;
  int tint;

  @Override
  public final void setup() {
    super.setup();

    // The ring is static and shared, so it is built once, from the radius of the first instance
    // set up.
    if (ring == null) {
      int c = Base64.sharedImage(0).height();
      ring = new Ring(getRadius(), c, 8);
    }

    if (getChild(0) instanceof Icon) {
      icon = (Icon) getChild(0);
    }
  }

  private static Ring ring;

  @Override
  public final void render() {
    // Icon and ring are black unless focused in controller mode, then white.
    int tileIndex = 0xFF000000;
    if (icon != null) {
      if (Screen.controllerMode && isFocused()) {
        tileIndex = 0xFFFFFFFF;
      }
      icon.setColor(tileIndex);
    }

    super.render();

    ring.setColor(tileIndex);
    ring.draw(x + width / 2, y + height / 2, 48);
  }
}
