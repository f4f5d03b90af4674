/*
 * Abstract billing front end as an event source with connect, restore and purchase; isConnected is
 * false unless overridden.
 */
package net.brinevio.evac.game;

public abstract class BillingService extends mojo.EventSource
{
    public boolean isConnected()
    {
        return false;
    }

    public abstract void connect();
    public abstract void restore();
    public abstract void purchase(String sku);
}
