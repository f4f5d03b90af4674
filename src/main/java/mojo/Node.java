package mojo;

/**
 * A table node holding a curve of points (type 3).
 */
public class Node extends Curve {
}
