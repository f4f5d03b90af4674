package mojo;

/**
 * A plain table entity with no fields of its own (type 6).
 */
public class Region extends Entity {
}
