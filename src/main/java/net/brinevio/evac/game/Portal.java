package net.brinevio.evac.game;

/**
 * A portal tile, counted by the board's goal pool (tile type 35).
 */
public final class Portal extends Tile
{
}
