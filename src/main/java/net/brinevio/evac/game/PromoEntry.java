/*
 * A plain holder for a target screen and the three strings that PromoHost shows for it.
 */
package net.brinevio.evac.game;

/**
 * A promotion in the menu: a title, a message, and a button that opens the target screen.
 */
public final class PromoEntry
{
	mojo.State target;
	String title;
	String message;
	String button;
}
