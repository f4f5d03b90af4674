package net.brinevio.evac.game;

/**
 * A tile on the level's top layer (tile type 26).
 */
public final class Button extends Tile
{
}
