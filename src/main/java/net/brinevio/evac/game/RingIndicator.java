/*
 * Indicator that draws a ring centred on its bounds and tints its first-child icon, black normally
 * and white when it is focused in controller mode.
 */
package net.brinevio.evac.game;

public final class RingIndicator extends Indicator {
  private Icon icon;
  int captionWidth;

  @Override
  public final void setup() {
    super.setup();

    // The ring is static and built once, from the radius of the first indicator set up and the
    // height of shared image 0; later indicators reuse it.
    if (ring == null) {
      int ringHeight = Base64.sharedImage(0).height();
      ring = new Ring(getRadius(), ringHeight, 8);
    }

    if (getChild(0) instanceof Icon) {
      icon = (Icon) getChild(0);
    }
  }

  private static Ring ring;

  @Override
  public final void render() {
    int color = 0xFF000000;
    if (icon != null) {
      if (Screen.controllerMode && isFocused()) {
        color = 0xFFFFFFFF;
      }
      icon.setColor(color);
    }

    super.render();

    ring.setColor(color);
    ring.draw(x + width / 2, y + height / 2, 48);
  }
}
