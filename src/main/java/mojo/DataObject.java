package mojo;

/**
 * Base of plain data records that are not entities of the table.
 */
public class DataObject {
}
