package net.brinevio.evac.game;

/**
 * A spike tile, counted by the board's switch pool when its footprint is enabled (tile type 33).
 */
public final class Spike extends Tile
{
}
