/*
 * Key tile whose only own state is its pool slot.
 */
package net.brinevio.evac.game;

/**
 * A key tile (tile type 31); slot is its entry in the board's key pool.
 */
public final class Key extends Tile
{
	int slot;
}
