/*
 * Subclasses supply the name and reset; the comparison uses MessageDigest.isEqual, which gives
 * false when the lengths differ.
 */
package net.brinevio.evac.game;

/**
 * Base of the named, resettable hashes; verify() finishes the hash and compares it.
 */
public abstract class HashBase extends Digest
{
    public abstract String getAlgorithmName();

    public abstract void reset();

    @Override
    public boolean verify(byte[] expected)
    {
        return java.security.MessageDigest.isEqual(digest(), expected);
    }
}
