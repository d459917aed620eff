/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (not served by any registry here).
 * The cipher itself can't be had here: results come from Android's own, unencrypted SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
