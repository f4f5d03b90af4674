package net.brinevio.evac.game;

/**
 * The heads-up display record (entity type 9).
 */
public final class Hud extends mojo.Entity
{
}
