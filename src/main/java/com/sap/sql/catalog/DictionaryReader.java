package com.sap.sql.catalog;

/**
 * Reads the dictionary of a database connection; it is set to the catalog information.
 */
public interface DictionaryReader extends CatalogReader {
}
