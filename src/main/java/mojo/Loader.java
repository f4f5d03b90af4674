/*
 * Table entity whose load reads none of its record's tokens.
 */
package mojo;

/**
 * A table entity that loads shared data (such as a product list) rather than being used itself.
 */
public class Loader extends Entity {
    @Override
    public void load(DataReader in) {
    }
}
