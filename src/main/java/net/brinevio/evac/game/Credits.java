package net.brinevio.evac.game;

/**
 * The credits screen record (entity type 10).
 */
public final class Credits extends Screen
{
}
