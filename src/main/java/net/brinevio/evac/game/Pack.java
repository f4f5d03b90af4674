/*
 * Reads a count and that many strings; entries holds every string but the first.
 */
package net.brinevio.evac.game;

/**
 * Strings from the data: a count, then the strings; the first is the title, the rest are the entries.
 */
public final class Pack extends mojo.Entity
{
	String[] strings;
	String[] entries;
	
	@Override
	public final void load(mojo.DataReader in)
	{
		strings = new String[in.readShort()];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = in.readString();
		}
		// Needs at least one string: with a count of 0, copyOfRange throws. With one string,
		// entries is empty.
		entries = java.util.Arrays.copyOfRange(strings, 1, strings.length);
	}
}
