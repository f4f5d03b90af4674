/*
 * Calls onEvent on each listener of the source in turn, passing the code, the source itself and
 * data.
 */
package net.brinevio.evac.game;

/**
 * Delivers a billing event to every listener of its source.
 */
public final class BillingEvents
{
    public static void dispatch(mojo.EventSource source, int code, Object data)
    {
        for (mojo.Listener listener : source.listeners())
            listener.onEvent(code, source, data);
    }
}
