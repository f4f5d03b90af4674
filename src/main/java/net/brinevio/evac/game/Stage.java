package net.brinevio.evac.game;

/**
 * A stage record of the level data (type 40); it has no fields.
 */
public final class Stage extends mojo.Entity
{
}
