/*
 * Reads the product catalog from a data stream and installs it as Product.products, replacing any
 * earlier list.
 */
package net.brinevio.evac.game;

public final class ProductListReader extends mojo.Loader
{
    public ProductListReader()
    {
    }

    @Override
    public final void load(mojo.DataReader source)
    {
        // Layout: a count, then per item a kind byte, key, title and a flag; when the flag is set
        // an explicit SKU follows, otherwise the key doubles as the SKU.
        int count = source.readInt();
        Product[] products = new Product[count];

        for(int index = 0; index < count; index++)
        {
            Product product = new Product();
            product.kind = (byte) source.readByte();
            product.key = source.readString();
            product.title = source.readString();
            product.sku = source.readBoolean() ? source.readString() : product.key;
            products[index] = product;
        }

        Product.products = products;
    }
}
