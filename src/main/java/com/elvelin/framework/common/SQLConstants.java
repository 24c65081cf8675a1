package com.elvelin.framework.common;

/**
 * Marker of the app's SQLite open helpers; each helper keeps its own table SQL.
 */
public interface SQLConstants {
}
