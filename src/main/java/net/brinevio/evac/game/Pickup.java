/*
 * Adds only an index to Tile; loading and drawing are Tile's.
 */
package net.brinevio.evac.game;

/**
 * A pickup tile (tile type 38); index numbers the board's pickups in order.
 */
public final class Pickup extends Tile
{
	int index;
}
