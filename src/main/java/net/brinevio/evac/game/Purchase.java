/*
 * Parses the billing service's JSON purchase record, keeping the product ID, order ID, purchase
 * time and consume token.
 */
package net.brinevio.evac.game;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase
{
    private String productId;
    private String orderId;
    private long purchaseTime;
    private String token;

    /**
     * Throws JSONException on malformed JSON. optString gives empty strings for missing fields, so
     * productId is never null; the token comes from "token", falling back to "purchaseToken".
     */
    public Purchase(String json) throws JSONException
    {
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        orderId = object.optString("orderId");
        object.optString("packageName");
        purchaseTime = object.optLong("purchaseTime");
        object.optInt("purchaseState");
        object.optString("developerPayload");
        token = object.optString("token", object.optString("purchaseToken"));
    }

    public final String getProductId()
    {
        return productId;
    }

    public final String getOrderId()
    {
        return orderId;
    }

    public final long getPurchaseTime()
    {
        return purchaseTime;
    }

    public final String getToken()
    {
        return token;
    }
}
