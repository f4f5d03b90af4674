/*
 * Two values; BaseScreen.inputMode holds the current one, starting at TOUCH.
 */
package net.brinevio.evac.game;

/**
 * How the player gives input: touch, or keys (any key, trackball or joystick).
 */
public enum InputMode
{
	TOUCH, KEYS
}
