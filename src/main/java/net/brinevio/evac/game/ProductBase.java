/*
 * Abstract event source whose subclasses give a name through getName.
 */
package net.brinevio.evac.game;

public abstract class ProductBase extends mojo.EventSource
{
    public abstract String getName();
}
