/*
 * Root of database entries: a long id mapped to the "_id" column, reset to 0 by clear, and an XML
 * property hook that throws UnsupportedOperationException unless a subclass overrides it.
 */
package com.arcsoft.homelink.database;

import org.xml.sax.Attributes;

public abstract class BaseEntry {
    public static final String[] ID_PROJECTION = { "_id" };
    @DbColumn(columnName = "_id")
    public long id = 0;

    public void clear() {
        id = 0;
    }
    
    public void setPropertyFromXml(final String uri, final String localName, Attributes attributes, final String qName) { 
        throw new UnsupportedOperationException("Entry class does not support XML parsing");
    }
}
