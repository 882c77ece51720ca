/*
 * Maps DatabaseObject subclasses to SQLite rows without per-class code. toValues reads the
 * annotated fields into ContentValues for inserts. fromCursor creates an instance through the
 * no-argument constructor and sets each field from the column of the same name. Table and column
 * names come from DatabaseSQLiteHelper, so reads, writes and the schema agree. Integer and Long
 * values are stored as numbers; every other value is stored as its toString text and read back
 * with getString.
 */
package com.syrefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves, reads and deletes DatabaseObject rows by reflection over their DatabaseColumn fields.
 * Clauses are passed in as written by the caller; values go in as arguments.
 */
public class DatabaseObjectHelper {

    private DatabaseSQLiteHelper sqlHelper;

    public DatabaseObjectHelper(DatabaseSQLiteHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long saveObject(DatabaseObject object) {
        return sqlHelper.getWritableDatabase().insert(DatabaseSQLiteHelper.tableName(object.getClass()), null, toValues(object));
    }

    /**
     * Inserts every object in one transaction; true only when all were inserted.
     */
    public boolean insertBulkObjects(ArrayList<DatabaseObject> objects) {
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        // All inserts share one transaction: returning false skips setTransactionSuccessful, so
        // endTransaction in finally rolls back every row already inserted. An empty list commits
        // nothing and returns true.
        db.beginTransaction();
        try {
            for (DatabaseObject object : objects) {
                if (db.insert(DatabaseSQLiteHelper.tableName(object.getClass()), null, toValues(object)) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The first row that the clause (starting with WHERE) selects, or null.
     */
    public DatabaseObject getRowDataBy(Class<? extends DatabaseObject> table, String clause) {
        // No arguments are passed, so the clause cannot use ? placeholders. All matching rows are
        // read and built into objects before the first is picked.
        List<DatabaseObject> rows = getAllDataBy(table, clause, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<DatabaseObject> getAllDataBy(Class<? extends DatabaseObject> table, String clause, String[] args) {
        List<DatabaseObject> rows = new ArrayList<>();
        // The clause is appended right after the table name, so it must be empty or start with
        // something like WHERE or ORDER BY; for example, "WHERE id = ?" with args {"7"} selects
        // rows whose id is 7.
        Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM " + DatabaseSQLiteHelper.tableName(table) + " " + clause, args);
        try {
            while (cursor.moveToNext()) {
                rows.add(fromCursor(table, cursor));
            }
        } finally {
            // finally closes the cursor even when fromCursor throws partway through.
            cursor.close();
        }
        return rows;
    }

    /**
     * Returns the number of rows deleted.
     */
    public int delete(Class<? extends DatabaseObject> table, String whereClause, String... args) {
        // Called without args this passes an empty array; a null whereClause deletes every row of
        // the table.
        return sqlHelper.getWritableDatabase().delete(DatabaseSQLiteHelper.tableName(table), whereClause, args);
    }

    private ContentValues toValues(DatabaseObject object) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : DatabaseSQLiteHelper.columnFields(object.getClass())) {
                Object value = field.get(object);
                String column = DatabaseSQLiteHelper.columnName(field);
                // For any non-autoincrement field, a null value is written as an explicit NULL,
                // which a NOT NULL column rejects, failing the insert.
                if (value == null) {
                    // A null autoincrement key is left to the database to fill.
                    if (!field.getAnnotation(DatabaseColumn.class).autoincrement()) {
                        values.putNull(column);
                    }
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else {
                    // Every other type, String included, is stored as text; for example, a Boolean
                    // true becomes "true".
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read stops the save with an unchecked exception instead of
            // silently dropping the column.
            throw new IllegalStateException(e);
        }
        return values;
    }

    private DatabaseObject fromCursor(Class<? extends DatabaseObject> table, Cursor cursor) {
        try {
            // This needs an accessible no-argument constructor; otherwise the reflective failure
            // is rethrown as IllegalStateException.
            DatabaseObject object = table.newInstance();
            for (Field field : DatabaseSQLiteHelper.columnFields(table)) {
                int index = cursor.getColumnIndex(DatabaseSQLiteHelper.columnName(field));
                // A column absent from the result (index -1) or holding SQL NULL sets the field to
                // null.
                if (index < 0 || cursor.isNull(index)) {
                    field.set(object, null);
                } else if (field.getType() == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (field.getType() == Long.class) {
                    field.set(object, cursor.getLong(index));
                } else {
                    field.set(object, cursor.getString(index));
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
