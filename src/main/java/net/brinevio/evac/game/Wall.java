package net.brinevio.evac.game;

/**
 * A wall tile (tile type 27).
 */
public final class Wall extends Tile
{
}
