/*
 * Holds the database file name and schema version that ArticleManager passes to
 * DatabaseSQLiteHelper.
 */
package com.syrefen.db;

public class DatabaseConfig {
    public static int VERSION = 7;
    public static String NAME = "suara.db";
}
