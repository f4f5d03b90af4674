package net.brinevio.evac.game;

/**
 * Consumes one purchase off the UI thread, because the service call blocks.
 */
final class ConsumeTask implements Runnable
{
    private BillingClient billing;
    private Purchase purchase;

    ConsumeTask(BillingClient billing, Purchase purchase)
    {
        this.billing = billing;
        this.purchase = purchase;
    }

    @Override
    public final void run()
    {
        try
        {
            billing.consume(purchase);
        }
        catch(Exception exception)
        {
            // A failed consume is retried by the next purchase sync.
        }
    }
}
