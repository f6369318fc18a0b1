/*
 * Collects every DbColumn-annotated field of an entry class and its superclasses, subclass first,
 * and uses them to build CREATE TABLE and CREATE INDEX statements. The table name comes from
 * DbTable and is null without it.
 */
package com.arcsoft.homelink.database;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table layout of an entry class, read from its DbTable and DbColumn annotations (the "_id" column
 * comes from BaseEntry); creates and drops that table.
 */
public class Schema {
	private final String tableName;
	private final ArrayList<Field> fields = new ArrayList<Field>();

	public Schema(Class<? extends BaseEntry> entryClass) {
		DbTable table = entryClass.getAnnotation(DbTable.class);
		tableName = table == null ? null : table.tableName();
		for (Class<?> c = entryClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getAnnotation(DbColumn.class) != null) {
					fields.add(field);
				}
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public void createTables(SQLiteDatabase db) {
		// _id is always declared first as the autoincrement primary key, which is why an annotated
		// _id field is skipped below.
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		ArrayList<String> indexed = new ArrayList<String>();
		for (Field field : fields) {
			DbColumn column = field.getAnnotation(DbColumn.class);
			String name = column.columnName();
			if ("_id".equals(name)) {
				continue;
			}
			// Column order follows getDeclaredFields, which Java does not guarantee to be
			// declaration order.
			sql.append(", ").append(name).append(' ').append(sqlType(field.getType()));
			if (column.indexed()) {
				indexed.add(name);
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
		for (String name : indexed) {
			// E.g. table peer with the indexed column name gets an index named peer_index_name.
			db.execSQL("CREATE INDEX " + tableName + "_index_" + name + " ON " + tableName + " (" + name + ")");
		}
	}

	public void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * String maps to TEXT, float and double to REAL, byte[] to BLOB, and every other type, such as
	 * int, long or boolean, to INTEGER.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		} else if (type == float.class || type == double.class) {
			return "REAL";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		return "INTEGER";
	}
}
