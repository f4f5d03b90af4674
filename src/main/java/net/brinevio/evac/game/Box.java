package net.brinevio.evac.game;

/**
 * A box tile (tile type 39).
 */
public final class Box extends Tile
{
}
