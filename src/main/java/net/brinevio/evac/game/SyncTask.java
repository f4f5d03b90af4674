/*
 * Background job behind restore: reloads owned purchases, consumes cached consumables, then
 * publishes permanent items' states; any exception sends the error event in place of the states.
 */
package net.brinevio.evac.game;

final class SyncTask implements Runnable
{
    private BillingClient billing;

    SyncTask(BillingClient billing)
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
            billing.publishProductStates();
        }
        catch(Exception exception)
        {
            BillingClient.notifyError();
        }
    }
}
