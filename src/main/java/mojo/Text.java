/*
 * Mutable text built by appending into one StringBuilder, so a label can be rebuilt without a new
 * buffer; toString copies the current contents.
 */
package mojo;

/**
 * A reusable text buffer for labels.
 */
public class Text {
    private final StringBuilder buffer;

    public Text(int capacity) {
        buffer = new StringBuilder(capacity);
    }

    public void clear() {
        // Keeps the capacity, so refilling does not grow the buffer again.
        buffer.setLength(0);
    }

    public void append(String s) {
        buffer.append(s);
    }

    public void append(long n) {
        buffer.append(n);
    }

    /** Appends the template with every key replaced by the value. */
    public void append(String template, String key, String value) {
        buffer.append(template.replace(key, value));
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
