/*
 * Pairs a SKU with a purchase state for billing listeners; state 0 means purchased and any other
 * value, such as the 1 from a failed buy, means not.
 */
package net.brinevio.evac.game;

public final class ProductState extends mojo.DataObject
{
    private int state;
    private String sku;

    public ProductState()
    {
    }

    public final void setState(int state)
    {
        this.state = state;
    }

    public final boolean isPurchased()
    {
        return state == 0;
    }

    public final String getSku()
    {
        return sku;
    }

    public final void setSku(String sku)
    {
        this.sku = sku;
    }

    /**
     * Returns the first state whose SKU matches, or null.
     */
    public static ProductState findBySku(ProductState[] states, String sku)
    {
        ProductState candidate;
        for(int i = 0; i < states.length; i++)
        {
            candidate = states[i];
            if(mojo.Platform.stringsEqual(sku, candidate.sku))
            {
                return candidate;
            }
        }

        candidate = null;
        return candidate;
    }

    /**
     * Maps a catalog key to its SKU and returns the first state whose SKU equals either that SKU
     * or the key itself, so states that carry the key also match. Returns null when the key is not
     * in the catalog or no state matches.
     */
    public static ProductState findProduct(ProductState[] states, String key)
    {
        Product product = Product.findByKey(key);
        if(product == null)
        {
            return null;
        }

        String sku = product.sku;
        for(int i = 0; i < states.length; i++)
        {
            ProductState candidate = states[i];
            if(mojo.Platform.stringsEqual(sku, candidate.sku))
            {
                return candidate;
            }

            if(mojo.Platform.stringsEqual(key, candidate.sku))
            {
                return candidate;
            }
        }

        return null;
    }
}
