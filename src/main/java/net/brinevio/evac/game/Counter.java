package net.brinevio.evac.game;

/**
 * A counter record of the level data (type 42); it has no fields.
 */
public final class Counter extends mojo.Entity
{
}
