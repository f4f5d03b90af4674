/*
 * Checks three pieces of the game's hashing and purchase code against values computed here or
 * known in advance. Sha1Digest must give the standard SHA-1 results whether the input arrives
 * whole or in odd-sized pieces, and it must start a new message after each digest or verify.
 * SeededRandom's output must match a SHA-1 hash chain rebuilt here from java.util.Random. The
 * product catalogue loaded by Game.launch is probed through Product, ProductState and Purchase
 * lookups.
 */
package net.brinevio.evac.game;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Random;

import mojo.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashTest {
    /**
     * Feeds the string's default-charset bytes into d and returns the digest as lowercase hex. The
     * asserts that follow reuse one digest object, so they pass only if digest() leaves d ready
     * for a new message.
     */
    static String hex(Sha1Digest d, String s) {
        d.update(s.getBytes());
        return HexFormat.of().formatHex(d.digest());
    }

    @Test
    public void sha1MatchesKnownDigestsOverPiecesAndResetsAfterFinish() {
        Sha1Digest d = new Sha1Digest();
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", hex(d, ""));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(d, "abc"));
        // This 56-byte message leaves no room in its 64-byte block for the 0x80 pad byte and the
        // 8-byte length, so the padding spills into a second block.
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1", hex(d, "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
        byte[] a = new byte[1000];
        java.util.Arrays.fill(a, (byte) 'a');
        // Piece sizes run 1, 8, 15, … and wrap through n % 150 + 7, so they stay between 1 and 156
        // and cut across block boundaries at shifting offsets. Math.min clips the last piece so
        // exactly one million bytes go in.
        for (int done = 0, n = 1; done < 1000000; done += n, n = n % 150 + 7)
            d.update(a, 0, Math.min(n, 1000000 - done));
        assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", HexFormat.of().formatHex(d.digest()));
        // verify digests what was fed since the last result and compares it with the given bytes.
        // The later "abd" case fails, which also shows that verify starts a fresh message.
        d.update("abc".getBytes());
        assertTrue(d.verify(HexFormat.of().parseHex("a9993e364706816aba3e25717850c26c9cd0d89d")));
        d.update("abd".getBytes());
        assertFalse(d.verify(HexFormat.of().parseHex("a9993e364706816aba3e25717850c26c9cd0d89d")));
    }

    @Test
    public void seededRandomIsTheHashChainOfItsSeedAcrossRefills() throws Exception {
        for (long seed : new long[] {1, 2, -7}) {
            // Random XORs its seed with this same multiplier, so the two cancel and the generator
            // starts from the raw seed.
            Random lcg = new Random(seed ^ 0x5DEECE66DL);
            // The 20-byte pool is five nextInt values stored little-endian.
            ByteBuffer pool = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < 5; i++)
                pool.putInt(lcg.nextInt());
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(pool.array());
            ByteBuffer stream = ByteBuffer.allocate(60);
            // Each block is the digest of everything absorbed so far, taken from a clone so the
            // running state survives. That block is then fed back in, so three rounds give 60
            // bytes.
            for (int i = 0; i < 3; i++) {
                byte[] out = ((MessageDigest) md.clone()).digest();
                stream.put(out);
                md.update(out);
            }
            SeededRandom r = new SeededRandom(seed);
            // Seven big-endian longs use 56 of the 60 bytes. The third long spans the first and
            // second 20-byte blocks.
            for (int i = 0; i < 7; i++)
                assertEquals(stream.getLong(i * 8), r.nextLong());
        }
        assertNotEquals(new SeededRandom(1).nextLong(), new SeededRandom(2).nextLong());
    }

    @Test
    public void theGamesProductListLoadsWithItsLookupsAndPurchaseParsesTokens() throws Exception {
        Game.launch();
        assertTrue(mojo.Entity.lookup(5) instanceof ProductListReader);
        Product trial = Product.findByKey("trial");
        // The loaded list holds one product, found by its key "trial". Its title "Full game" is
        // not a key.
        assertEquals(1, Product.getProducts().length);
        assertEquals("Full game", trial.title);
        assertSame(trial, Product.findBySku("trial"));
        assertNull(Product.findByKey("Full game"));
        assertFalse(trial.isConsumable());
        ProductState a = new ProductState(), b = new ProductState();
        a.setSku("other");
        b.setSku("trial");
        b.setState(1);
        ProductState[] states = {a, b};
        assertSame(b, ProductState.findBySku(states, "trial"));
        assertNull(ProductState.findBySku(states, "x"));
        // findProduct returns b, whose state is set to 1, but not a, whose state is left at its
        // default. findBySku finds both regardless of state.
        assertSame(b, ProductState.findProduct(states, "trial"));
        assertNull(ProductState.findProduct(states, "other"));
        // "token" wins over "purchaseToken" when both are present. The second key is used only
        // when "token" is absent, and a JSON object with neither key gives an empty string.
        assertEquals("t1", new Purchase("{\"token\":\"t1\",\"purchaseToken\":\"t2\"}").getToken());
        assertEquals("t2", new Purchase("{\"purchaseToken\":\"t2\",\"productId\":\"trial\"}").getToken());
        assertEquals("", new Purchase("{}").getToken());
    }
}
