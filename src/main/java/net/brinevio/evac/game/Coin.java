package net.brinevio.evac.game;

/**
 * A bonus tile, counted by the board's bonus pool when its footprint is enabled (tile type 32).
 */
public final class Coin extends Tile
{
}
