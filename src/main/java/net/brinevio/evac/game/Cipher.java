/*
 * Both directions share apply, which builds a fresh AES/CTR cipher on each call and runs the whole
 * range through it in one doFinal.
 */
package net.brinevio.evac.game;

/**
 * Save-file cipher: AES-128 in counter mode, keyed by the first 16 bytes of the given hash.
 * Any length works, in place too; encrypting and decrypting are the same step.
 */
public final class Cipher
{
    private final javax.crypto.spec.SecretKeySpec key;

    public Cipher(byte[] key)
    {
        // A key array shorter than 16 bytes makes the key spec throw.
        this.key = new javax.crypto.spec.SecretKeySpec(key, 0, 16, "AES");
    }

    /**
     * Rounded up to whole 16-byte blocks.
     */
    public static int paddedSize(int size)
    {
        // Adds 15 and clears the low four bits: 17 gives 32, 16 stays 16 and 0 stays 0.
        return (size + 15) & ~15;
    }

    public final void encrypt(byte[] src, int off, int len, byte[] dst, int dstOff)
    {
        apply(src, off, len, dst, dstOff);
    }

    public final void decrypt(byte[] src, int off, int len, byte[] dst, int dstOff)
    {
        apply(src, off, len, dst, dstOff);
    }

    private void apply(byte[] src, int off, int len, byte[] dst, int dstOff)
    {
        try
        {
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
            // The counter starts from zero on every call, so each call restarts the keystream, and
            // data must be decrypted in the same single call span it was encrypted in to match.
            aes.init(javax.crypto.Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[16]));
            aes.doFinal(src, off, len, dst, dstOff);
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
