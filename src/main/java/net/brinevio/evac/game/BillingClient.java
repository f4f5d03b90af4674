/*
 * Runs in-app purchases through the Play Store billing service, bound as IInAppBillingService at
 * API version 3, and reports results to observers as events. connect, restore and purchase each
 * set a bit in pendingActions and post this object to the UI thread, where run binds the service,
 * starts a SyncTask or asks for a buy intent. A buy ends in onActivityResult, which checks the RSA
 * signature, stores the Purchase in purchases by SKU and consumes consumables on a worker thread.
 * The static notifiers dispatch through instance, so events are dropped until getInstance has run
 * and observers are attached.
 */
package net.brinevio.evac.game;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BillingClient extends BillingService implements ServiceConnection, Runnable
{
    /**
     * Created lazily by getInstance; every event is dispatched with it as the source.
     */
    private static BillingClient instance;
    /**
     * Set in onServiceConnected and cleared on disconnect; the buy branch of run and loadPurchases
     * call it without a null check, so they rely on connected having been checked first.
     */
    private IInAppBillingService service;
    /**
     * True only after the service reported in-app billing as supported.
     */
    private boolean connected;
    /**
     * Bit set of work for run: 1 binds, 2 syncs, 4 buys; read and written under the lock on this.
     */
    private volatile int pendingActions;
    private Context context;
    private PublicKey publicKey;
    /**
     * Maps SKU to its verified Purchase; written from the UI thread and from worker threads, and
     * an entry is removed once its consume succeeds.
     */
    private Map purchases;
    /**
     * Only one SKU is held; a later purchase call replaces it, and onActivityResult reports
     * against whatever it holds.
     */
    private String pendingSku;

    /**
     * On the first call, takes the context from the platform activity, decodes the embedded public
     * key and creates the purchase map; later calls return the same object.
     */
    public static BillingClient getInstance()
    {
        if(instance == null)
        {
            BillingClient client = new BillingClient();
            instance = client;
            client.context = mojo.Platform.activity;
            try
            {
                // The key is a Base64 X.509-encoded RSA public key; if decoding fails, publicKey
                // stays null.
                byte[] keyBytes = Base64.decode("YOUR_BASE64_ENCODED_PUBLIC_KEY");
                client.publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            }
            catch(Exception exception)
            {
                // Without a key, connect() reports billing as unavailable.
            }

            // Synchronized because SyncTask, RestoreTask and ConsumeTask threads change it while
            // the UI thread reads and writes it.
            client.purchases = Collections.synchronizedMap(new HashMap<String, Purchase>(8));
        }

        return instance;
    }

    @Override
    public final boolean isConnected()
    {
        return connected;
    }

    @Override
    public final void connect()
    {
        if(connected)
        {
            notifyReady();
        }
        else if(publicKey == null)
        {
            notifySupportUnavailable();
        }
        else
        {
            scheduleAction(1);
        }
    }

    @Override
    public final void restore()
    {
        if(!connected)
        {
            notifyError();
        }
        else
        {
            scheduleAction(2);
        }
    }

    @Override
    public final void purchase(String sku)
    {
        if(!connected)
        {
            reportFailed(sku);
        }
        else
        {
            pendingSku = sku;
            scheduleAction(4);
        }
    }

    /**
     * Only the call that finds no work pending posts run, so requests made before run executes
     * merge into one pass. Example: restore then purchase gives 2, then 2|4 = 6 with a single
     * post, and run starts the sync and asks for the buy intent together.
     */
    private void scheduleAction(int action)
    {
        int wasEmpty;
        synchronized(this)
        {
            wasEmpty = pendingActions == 0 ? 1 : 0;
            pendingActions |= action;
        }

        if(wasEmpty != 0)
        {
            mojo.Platform.activity.runOnUiThread(this);
        }
    }

    @Override
    public final void run()
    {
        int flags;
        synchronized(this)
        {
            flags = pendingActions;
            pendingActions = 0;
        }

        if((flags & 1) != 0)
        {
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Binds only if some service answers the intent; flag 1 is Context.BIND_AUTO_CREATE,
            // and the outcome arrives later in onServiceConnected.
            if(!context.getPackageManager().queryIntentServices(intent, 0).isEmpty())
            {
                context.bindService(intent, this, 1);
            }
            else
            {
                notifySupportUnavailable();
            }
        }

        if((flags & 2) != 0)
        {
            // Moved off the UI thread because loadPurchases and consume make blocking binder
            // calls.
            Thread syncThread = new Thread(new SyncTask(this));
            syncThread.start();
        }

        if((flags & 4) != 0)
        {
            String sku = pendingSku;
            try
            {
                // Asks for a buy intent of type inapp with an empty developer payload.
                Bundle response = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", "");
                int code = getResponseCode(response);
                if(code != 0)
                {
                    // 7: the item is already owned
                    if(code == 7)
                    {
                        Product product = Product.findBySku(sku);
                        if(product == null)
                        {
                            reportFailed(sku);
                        }
                        else
                        {
                            // The local cache decides: if it has no record, a background restore
                            // is started and the buy reports failure now; a cached consumable is
                            // consumed so it can be bought again, still reported as failed; a
                            // cached permanent item reports as purchased.
                            Purchase purchase = (Purchase) purchases.get(sku);
                            if(purchase == null)
                            {
                                Thread restoreThread = new Thread(new RestoreTask(this));
                                restoreThread.start();
                                reportFailed(sku);
                            }
                            else if(product.isConsumable())
                            {
                                consumeAsync(purchase);
                                reportFailed(sku);
                            }
                            else
                            {
                                reportPurchased(sku);
                            }
                        }
                    }
                    else
                    {
                        reportFailed(sku);
                    }
                }
                else
                {
                    PendingIntent purchaseIntent = (PendingIntent) response.getParcelable("BUY_INTENT");
                    // 29697 is the request code that onActivityResult accepts; the result only
                    // returns if the host activity passes its result to that method.
                    mojo.Platform.activity.startIntentSenderForResult(purchaseIntent.getIntentSender(), 29697, new Intent(), 0, 0, 0);
                }
            }
            catch(Exception exception)
            {
                // Any exception, including a null service or a missing BUY_INTENT, ends as a
                // failed report.
                reportFailed(sku);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        // Clearing both makes later calls take their not-connected paths until connect binds
        // again.
        service = null;
        connected = false;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder)
    {
        // Marks the client connected only when billing version 3 for inapp is supported; on any
        // other answer or a RemoteException, connected stays false while service stays set, so
        // dispose still unbinds.
        service = IInAppBillingService.Stub.asInterface(binder);
        try
        {
            if(service.isBillingSupported(3, context.getPackageName(), "inapp") != 0)
            {
                notifySupportUnavailable();
                return;
            }
        }
        catch(RemoteException exception)
        {
            notifySupportUnavailable();
            return;
        }

        connected = true;
        notifyReady();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Ignores other request codes; for this one, every path ends in exactly one failed or
        // purchased report for pendingSku.
        if(requestCode == 29697)
        {
            if(data == null)
            {
                reportFailed(pendingSku);
                return;
            }

            // Decoded like getResponseCode: a missing code counts as 0, Integer and Long are
            // accepted, any other type becomes 6.
            Object value = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
            int responseCode;
            if(value == null)
            {
                responseCode = 0;
            }
            else if(value instanceof Integer)
            {
                responseCode = ((Integer) value).intValue();
            }
            else if(value instanceof Long)
            {
                responseCode = (int) ((Long) value).longValue();
            }
            else
            {
                responseCode = 6;
            }

            // -1 is Activity.RESULT_OK; both it and a zero response code are required.
            if(resultCode == -1 && responseCode == 0)
            {
                String orderData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String orderSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if(orderData == null || orderData.length() == 0 || orderSignature == null || orderSignature.length() == 0)
                {
                    reportFailed(pendingSku);
                    return;
                }

                // The signature covers the whole JSON string exactly as received, before it is
                // parsed.
                if(!verifySignature(publicKey, orderData, orderSignature))
                {
                    reportFailed(pendingSku);
                    return;
                }

                Purchase purchase = null;
                try
                {
                    purchase = new Purchase(orderData);
                }
                catch(Exception exception)
                {
                    // The purchase will be treated as invalid below.
                }

                if(purchase == null)
                {
                    reportFailed(pendingSku);
                    return;
                }

                String purchasedSku = purchase.getProductId();
                Product product = Product.findBySku(purchasedSku);
                // The returned product must exist in the catalog and match the SKU that was asked
                // for.
                if(product == null || !purchasedSku.equals(pendingSku))
                {
                    reportFailed(pendingSku);
                    return;
                }

                // Cached before consuming, since consume removes the entry only after the service
                // accepts the token.
                purchases.put(purchasedSku, purchase);
                if(product.isConsumable())
                {
                    consumeAsync(purchase);
                }

                // Reported as purchased while the consume may still be running on its own thread.
                reportPurchased(pendingSku);
            }
            else
            {
                reportFailed(pendingSku);
            }
        }
    }

    /**
     * Pages through owned in-app items, passing each page's continuation token back until it is
     * null or empty. A page with a nonzero code or a missing list throws and stops the load,
     * leaving earlier pages' entries in the map. Only items whose signature verifies are stored,
     * keyed by the SKU from the item list.
     */
    final void loadPurchases() throws Exception
    {
        String continuationToken = null;
        do
        {
            Bundle response = service.getPurchases(3, context.getPackageName(), "inapp", continuationToken);
            if(getResponseCode(response) != 0)
            {
                throw new Exception("bad response");
            }

            if(!response.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !response.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !response.containsKey("INAPP_DATA_SIGNATURE_LIST"))
            {
                throw new Exception("missing fields");
            }

            // One Signature serves the whole page; verify resets it to the state after initVerify,
            // so each item starts fresh.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);

            ArrayList<String> skuList = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> dataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> sigList = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The loop follows the data list's size and reads the other two lists at the same
            // index.
            int size = dataList.size();

            for(int i = 0; i < size; i++)
            {
                String orderData = (String) dataList.get(i);
                String orderSig = (String) sigList.get(i);
                String itemSku = (String) skuList.get(i);
                if(verifySignature(signature, orderData, orderSig))
                {
                    Purchase purchase = new Purchase(orderData);
                    purchases.put(itemSku, purchase);
                }
            }

            continuationToken = response.getString("INAPP_CONTINUATION_TOKEN");
        }
        while(!TextUtils.isEmpty(continuationToken));
    }

    /**
     * Sends a state-0 entry for each permanent product that has a cached purchase, as event 5,
     * then event 4; consumables never appear, and with no matches an empty array is still sent.
     */
    final void publishProductStates()
    {
        Product[] products = Product.getProducts();
        ArrayList stateList = new ArrayList(purchases.size());

        for(int i = 0; i < products.length; i++)
        {
            Product product = products[i];
            if(!product.isConsumable())
            {
                Purchase purchase = (Purchase) purchases.get(product.sku);
                if(purchase != null)
                {
                    ProductState state = new ProductState();
                    state.setState(0);
                    state.setSku(purchase.getProductId());
                    purchase.getOrderId();
                    purchase.getPurchaseTime();
                    stateList.add(state);
                }
            }
        }

        ProductState[] states = new ProductState[stateList.size()];
        states = (ProductState[]) stateList.toArray(states);
        notifyProducts(states);
        if(hasListener())
        {
            BillingEvents.dispatch(instance, 4, null);
        }
    }

    /**
     * Consumes every consumable product that has a cached purchase, one blocking call at a time;
     * one failure does not stop the rest.
     */
    final void consumeConsumables()
    {
        Product[] products = Product.getProducts();
        for(int i = 0; i < products.length; i++)
        {
            Product product = products[i];
            if(product.isConsumable())
            {
                Purchase purchase = (Purchase) purchases.get(product.sku);
                if(purchase != null)
                {
                    try
                    {
                        consume(purchase);
                    }
                    catch(Exception exception)
                    {
                        // Continue consuming other saved purchases.
                    }
                }
            }
        }
    }

    /**
     * Skips a purchase with no token; the cache entry is removed only when the service returns 0,
     * so a rejected consume stays cached for the next sync to retry.
     */
    final void consume(Purchase purchase) throws RemoteException
    {
        String token = purchase.getToken();
        String sku = purchase.getProductId();
        if(token != null && !token.equals(""))
        {
            int response = service.consumePurchase(3, context.getPackageName(), token);
            if(response == 0)
            {
                purchases.remove(sku);
            }
        }
    }

    private void consumeAsync(Purchase purchase)
    {
        Thread consumeThread = new Thread(new ConsumeTask(this, purchase));
        consumeThread.start();
    }

    /**
     * SHA1withRSA over the JSON's bytes in the platform default charset; any exception, such as
     * bad Base64 or a null key, gives false.
     */
    private static boolean verifySignature(PublicKey key, String signedData, String sigBase64)
    {
        try
        {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(signedData.getBytes());
            return signature.verify(Base64.decode(sigBase64));
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * Same check with a Signature already set up for verifying, as loadPurchases passes in.
     */
    private static boolean verifySignature(Signature signature, String signedData, String sigBase64)
    {
        try
        {
            signature.update(signedData.getBytes());
            return signature.verify(Base64.decode(sigBase64));
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * A missing code counts as 0; Integer and Long are narrowed to int, e.g. Long 7 gives 7; any
     * other type gives 6.
     */
    private static int getResponseCode(Bundle response)
    {
        Object value = response.get("RESPONSE_CODE");
        if(value == null)
        {
            return 0;
        }

        if(value instanceof Integer)
        {
            return ((Integer) value).intValue();
        }

        if(value instanceof Long)
        {
            return (int) ((Long) value).longValue();
        }

        return 6;
    }

    public static void dispose()
    {
        // Unbinds only if a binder was received; no fields are cleared.
        if(instance != null && instance.service != null)
        {
            instance.context.unbindService(instance);
        }
    }

    /**
     * False before getInstance or with no observers; every notifier below checks it first.
     */
    private static boolean hasListener()
    {
        return instance != null && instance.hasObservers();
    }

    /**
     * Event 1, sent when no key, no service or no billing support rules billing out.
     */
    private static void notifySupportUnavailable()
    {
        if(hasListener())
        {
            BillingEvents.dispatch(instance, 1, null);
        }
    }

    /**
     * Event 2, sent once the service is connected and supported.
     */
    private static void notifyReady()
    {
        if(hasListener())
        {
            BillingEvents.dispatch(instance, 2, null);
        }
    }

    /**
     * Event 3, sent when restore is called without a connection or a sync fails.
     */
    static void notifyError()
    {
        if(hasListener())
        {
            BillingEvents.dispatch(instance, 3, null);
        }
    }

    /**
     * State 1 reads as not purchased, since isPurchased is true only for 0.
     */
    private static void reportFailed(String sku)
    {
        if(hasListener())
        {
            ProductState state = new ProductState();
            state.setState(1);
            state.setSku(sku);
            notifyProducts(new ProductState[] { state });
        }
    }

    private static void reportPurchased(String sku)
    {
        if(hasListener())
        {
            ProductState state = new ProductState();
            state.setState(0);
            state.setSku(sku);
            System.currentTimeMillis();
            notifyProducts(new ProductState[] { state });
        }
    }

    /**
     * Event 5 carries the array of states to listeners.
     */
    private static void notifyProducts(ProductState[] states)
    {
        if(hasListener())
        {
            BillingEvents.dispatch(instance, 5, states);
        }
    }
}
