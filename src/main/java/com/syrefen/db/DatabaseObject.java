/*
 * Marker interface with no members, which lets rows such as ArticleDao be passed in DatabaseObject
 * lists for bulk inserts.
 */
package com.syrefen.db;

public interface DatabaseObject {
}
