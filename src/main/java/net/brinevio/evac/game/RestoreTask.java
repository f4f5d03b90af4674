/*
 * Background job started when a buy finds an item owned but not cached: reloads owned purchases,
 * then consumes cached consumables, reporting nothing.
 */
package net.brinevio.evac.game;

final class RestoreTask implements Runnable
{
    private BillingClient billing;

    RestoreTask(BillingClient billing)
    {
        this.billing = billing;
    }

    @Override
    public final void run()
    {
        try
        {
            billing.loadPurchases();
            billing.consumeConsumables();
        }
        catch(Exception exception)
        {
            // Errors are ignored; nothing is reported to listeners.
        }
    }
}
