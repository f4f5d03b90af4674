/*
 * Holds the product catalog that ProductListReader stores in the static products array, and finds
 * products by key or by SKU with a linear scan that returns the first match or null.
 */
package net.brinevio.evac.game;

public final class Product extends mojo.DataObject
{
    public byte kind;
    public String key;
    public String title;
    public String sku;
    static Product[] products;

    public Product()
    {
    }

    public final boolean isConsumable()
    {
        // Kind 1 marks a consumable; any other value is treated as a permanent item.
        return kind == 1;
    }

    /**
     * Null until a catalog has been loaded, so both finders throw NullPointerException if called
     * earlier.
     */
    public static Product[] getProducts()
    {
        return products;
    }

    public static Product findByKey(String key)
    {
        Product candidate;
        for(int i = 0; i < products.length; i++)
        {
            candidate = products[i];
            if(mojo.Platform.stringsEqual(key, candidate.key))
            {
                return candidate;
            }
        }

        candidate = null;
        return candidate;
    }

    public static Product findBySku(String sku)
    {
        Product candidate;
        for(int i = 0; i < products.length; i++)
        {
            candidate = products[i];
            if(mojo.Platform.stringsEqual(sku, candidate.sku))
            {
                return candidate;
            }
        }

        candidate = null;
        return candidate;
    }
}
