/*
 * Immutable description of one mapped column: its lower-cased name, index, key flags, the
 * reflected Field that holds the value, and its position, with alias always empty. Because the
 * name is lower-cased, isIdColumn is also true for a name given as "_ID".
 */
package com.arcsoft.homelink.database;

import java.lang.reflect.Field;

public final class ColumnMeta {
    public final String columnName;
    public final String alias;
    public final int index;
    public final boolean primaryKey;
    public final boolean autoIncrement;
    public final Field field;
    public final int position;

    public ColumnMeta(String columnName, int index, boolean primaryKey, boolean autoIncrement, Field field, int position) {
        this.columnName = columnName.toLowerCase();
        this.alias="";
        this.index = index;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
        this.field = field;
        this.position =position;
    }

    public boolean isIdColumn() {
        return "_id".equals(columnName);
    }
}
