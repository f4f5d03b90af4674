/*
 * Table entity whose record is one string, kept in text.
 */
package mojo;

/**
 * A named table entry holding one text (type 5); Device.string reads it.
 */
public class Marker extends Entity {
    public String text = "";

    @Override
    public void load(DataReader in) {
        // A bare word is accepted as well as a quoted string.
        text = in.readString();
    }
}
