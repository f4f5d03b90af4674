/*
 * Tests BillingClient against a fake in-app billing service bound through onServiceConnected. Each
 * test registers rec, which logs every event's code followed by p or f when the event carries
 * products, and then checks the exact log. The last test drives the launched game to see a
 * reported purchase end the trial in the level select.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import mojo.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {
    /**
     * isBillingSupported returns supported, or throws RemoteException when it is negative; buy is
     * the bundle returned for a buy intent.
     */
    static class Service extends IInAppBillingService.Stub {
        int supported;
        Bundle buy;
        public int isBillingSupported(int v, String p, String t) throws RemoteException {
            if (supported < 0) throw new RemoteException();
            return supported;
        }
        public Bundle getBuyIntent(int v, String p, String s, String t, String d) { return buy; }
        public Bundle getPurchases(int v, String p, String t, String c) { return new Bundle(); }
        public int consumePurchase(int v, String p, String t) { return 0; }
    }

    BillingClient client;
    String log = "";
    /**
     * Logs the code, then a space for events without data, or p or f from whether the first
     * ProductState is purchased; e.g. code 5 with an unpurchased product logs "5f ".
     */
    final mojo.Listener rec = (code, s, d) -> log += code + (d == null ? " " : ((ProductState[]) d)[0].isPurchased() ? "p " : "f ");

    @Before
    public void up() {
        // Set only when still null, because a launched game may already have provided the
        // activity.
        if (mojo.Platform.activity == null) mojo.Platform.activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = BillingClient.getInstance();
        client.addListener(rec);
    }

    @After
    public void down() {
        client.removeListener(rec);
        // Disconnects so the next test starts without this test's service or listener.
        client.onServiceDisconnected(null);
    }

    Service bind(int supported) {
        Service s = new Service();
        s.supported = supported;
        client.onServiceConnected(null, s);
        return s;
    }

    @Test
    public void withoutAServiceOrKeyRequestsReportUnsupportedErrorOrFailure() {
        client.connect();
        client.restore();
        client.purchase("trial");
        bind(3);
        // A service answering 3 leaves the client unconnected; the one answering 0 connects it.
        assertFalse(client.isConnected());
        // This bind makes isBillingSupported throw.
        bind(-1);
        bind(0);
        assertTrue(client.isConnected());
        client.connect();
        // One entry per reported event, in call order.
        assertEquals("1 3 5f 1 1 2 2 ", log);
    }

    @Test
    public void theBuyIntentsResponseCodeIsReadAsIntegerOrLongAndOtherTypesFail() {
        Service s = bind(0);
        // Each round gets a fresh bundle with the code stored as an Integer, a Long or a String,
        // plus a buy intent.
        Object[] codes = {0, 0L, 1, 3L, "0", 7};
        for (Object code : codes) {
            s.buy = new Bundle();
            if (code instanceof Integer) s.buy.putInt("RESPONSE_CODE", (Integer) code);
            else if (code instanceof Long) s.buy.putLong("RESPONSE_CODE", (Long) code);
            else s.buy.putString("RESPONSE_CODE", (String) code);
            s.buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(mojo.Platform.activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            client.purchase("unknown");
        }
        // The String code fails even though its text is "0".
        assertEquals("2 5f 5f 5f 5f ", log);
    }

    @Test
    public void activityResultsWithBadDataReportAFailedPurchase() {
        // Result code -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; the calls bring no
        // intent, an intent without a code, a cancelled result, and finally an OK result carrying
        // purchase data and a signature, which still fails.
        client.onActivityResult(1, -1, null);
        client.onActivityResult(29697, -1, null);
        client.onActivityResult(29697, -1, new Intent());
        client.onActivityResult(29697, 0, new Intent().putExtra("RESPONSE_CODE", 0));
        client.onActivityResult(29697, -1, new Intent().putExtra("RESPONSE_CODE", 0L)
            .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"trial\"}").putExtra("INAPP_DATA_SIGNATURE", "AAAA"));
        assertEquals("5f 5f 5f 5f ", log);
    }

    @Test
    public void aPurchasedKnownProductEndsTheTrialInTheLevelSelect() {
        Game.launch();
        // Key 23 is KEYCODE_DPAD_CENTER; the tap at 96, 32 is expected to open entity 116.
        Game.key(23);
        Game.tap(96, 32);
        assertSame(mojo.Entity.lookup(116), Game.screen());
        // Key 4 is KEYCODE_BACK; two presses lead back to the level select.
        Game.key(4);
        Game.key(4);
        assertSame(LevelSelectScreen.instance, Game.screen());
        ProductState bought = new ProductState(), other = new ProductState();
        bought.setSku("trial");
        other.setSku("elsewhere");
        // A purchase of another product leaves the trial on.
        LevelSelectScreen.instance.onEvent(5, client, new ProductState[] {other});
        assertTrue(mojo.Application.trial);
        // The matching product need not be first in the array.
        BillingEvents.dispatch(client, 5, new ProductState[] {other, bought});
        assertTrue(LevelSelectScreen.instance.isFinished());
        assertFalse(mojo.Application.trial);
        // Once the trial has ended, the same tap no longer leaves the level select.
        Game.tap(96, 32);
        assertSame(LevelSelectScreen.instance, Game.screen());
    }
}
