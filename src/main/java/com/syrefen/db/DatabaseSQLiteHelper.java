/*
 * Builds the schema from the classes in TABLES. onCreate issues one CREATE TABLE per class, using
 * the field annotations for column types and constraints. onUpgrade drops every listed table and
 * recreates it, discarding stored rows. The static naming helpers are shared with
 * DatabaseObjectHelper so reads and writes use the same names.
 */
package com.syrefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Makes one table per stored class, named after the class, with a column for each field marked
 * with DatabaseColumn.
 */
public class DatabaseSQLiteHelper extends SQLiteOpenHelper {

    /**
     * A class gets a table only if it is listed here, since onCreate and onUpgrade walk just this
     * array.
     */
    private static final Class<?>[] TABLES = {ArticleDao.class};

    public DatabaseSQLiteHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
            db.execSQL(createTableSql(table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
        }
        // Any version increase empties the tables; rows are not carried over.
        onCreate(db);
    }

    public static String tableName(Class<?> table) {
        // Only the simple name is used, so two stored classes with the same simple name in
        // different packages would share one table.
        return table.getSimpleName();
    }

    /**
     * The fields of the class that are columns, in declaration order.
     */
    public static ArrayList<Field> columnFields(Class<?> table) {
        ArrayList<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only fields declared in the class itself, not inherited ones.
        for (Field field : table.getDeclaredFields()) {
            DatabaseColumn column = field.getAnnotation(DatabaseColumn.class);
            if (column != null && !column.isIgnore()) {
                fields.add(field);
            }
        }
        return fields;
    }

    public static String columnName(Field field) {
        String name = field.getAnnotation(DatabaseColumn.class).columnName();
        // An empty columnName in the annotation means the field name is used as it stands.
        return name.isEmpty() ? field.getName() : name;
    }

    private static String createTableSql(Class<?> table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(table) + " (");
        String separator = "";
        for (Field field : columnFields(table)) {
            DatabaseColumn column = field.getAnnotation(DatabaseColumn.class);
            Class<?> type = field.getType();
            // Integer, int, Long and long become INTEGER; everything else, including booleans and
            // doubles, becomes TEXT.
            boolean isNumber = type == Integer.class || type == int.class || type == Long.class || type == long.class;
            sql.append(separator).append(columnName(field)).append(isNumber ? " INTEGER" : " TEXT");
            // autoincrement implies PRIMARY KEY because SQLite allows AUTOINCREMENT only on an
            // INTEGER PRIMARY KEY; an autoincrement Integer field named id gives "id INTEGER
            // PRIMARY KEY AUTOINCREMENT".
            if (column.isPrimaryKey() || column.autoincrement()) {
                sql.append(" PRIMARY KEY");
            }
            if (column.autoincrement()) {
                sql.append(" AUTOINCREMENT");
            }
            if (column.isNotNull()) {
                sql.append(" NOT NULL");
            }
            if (column.isUnique()) {
                sql.append(" UNIQUE");
            }
            // The separator is empty before the first column, so the list reads "(a INTEGER, b
            // TEXT)" with no leading comma.
            separator = ", ";
        }
        return sql.append(")").toString();
    }
}
