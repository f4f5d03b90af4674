/*
 * Turns a text asset into a flat list of tokens, then serves the tokens of one record in order to
 * an entity's load method. Entity.loadAll tokenizes the whole file once and hands each entity a
 * DataReader over its own slice, so every read* call consumes tokens from that record alone.
 * Numbers are parsed from tokens when read; strings are recognised by the quote kept in front.
 */
package mojo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fields of one record of the entity table. Tokens are separated by white space, '#'
 * starts a comment, strings are in double quotes.
 */
public class DataReader {
    private final List<String> tokens;
    private int pos;

    public DataReader(List<String> tokens) {
        this.tokens = tokens;
    }

    /** Splits the text into tokens; a string token keeps its opening quote as a marker. */
    static ArrayList<String> tokenize(InputStream stream) throws IOException {
        Reader in = new InputStreamReader(stream, "UTF-8");
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        // One character of lookahead: each branch leaves c at the first character it has not yet
        // consumed.
        int c = in.read();
        while (c != -1) {
            // The comment is skipped up to the newline, which the next pass then treats as white
            // space.
            if (c == '#') {
                while (c != -1 && c != '\n') c = in.read();
            } else if (c == '"') {
                b.setLength(0);
                b.append('"');
                // A string with no closing quote runs to the end of the input.
                for (c = in.read(); c != -1 && c != '"'; c = in.read()) {
                    // A backslash takes the next character literally, so \" puts a quote into the
                    // string.
                    b.append((char) (c == '\\' ? in.read() : c));
                }
                out.add(b.toString());
                c = in.read();
            } else if (Character.isWhitespace(c)) {
                c = in.read();
            } else {
                b.setLength(0);
                // A '#' ends a bare token, so "12#note" yields the token 12 followed by a comment.
                while (c != -1 && !Character.isWhitespace(c) && c != '#') {
                    b.append((char) c);
                    c = in.read();
                }
                out.add(b.toString());
            }
        }
        return out;
    }

    private String next() {
        if (pos >= tokens.size()) {
            // Reading past the end of a record's slice throws instead of reading into the next
            // record.
            throw new IllegalStateException("record ends early");
        }
        return tokens.get(pos++);
    }

    public int readInt() {
        // Long.decode accepts a sign, decimal, 0x hex, and octal with a leading 0, so 010 reads as
        // 8; the cast keeps the low 32 bits, so 0xFFFFFFFF reads as -1.
        return (int) Long.decode(next()).longValue();
    }

    public int readShort() {
        return readInt();
    }

    public int readByte() {
        return readInt();
    }

    public boolean readBoolean() {
        return readInt() != 0;
    }

    public String readString() {
        String t = next();
        // A quoted token loses its quote marker; a bare word is returned as it stands.
        return t.startsWith("\"") ? t.substring(1) : t;
    }

    public byte[] readBytes() {
        // Both arrays are length-prefixed: a count token followed by that many numbers.
        byte[] b = new byte[readInt()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) readInt();
        return b;
    }

    public int[] readInts() {
        int[] v = new int[readInt()];
        for (int i = 0; i < v.length; i++) v[i] = readInt();
        return v;
    }

    public Entity readEntity() {
        return Entity.lookup(readInt());
    }
}
