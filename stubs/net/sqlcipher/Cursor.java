/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor.
 * Maven Central serves it only as an Android AAR, whose cipher is a native Android library that this JVM build can't load.
 * The cipher itself can't be had here: results come from Android's own, unencrypted SQLite.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
