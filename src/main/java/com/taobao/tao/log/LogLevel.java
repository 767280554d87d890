/*
 * getIndex is the position in the declaration and getName the constant's name, so reordering the
 * constants changes every level comparison.
 */
package com.taobao.tao.log;

/**
 * Log levels in index order: L (off) 0, E 1, W 2, I 3, D 4, V 5. A level set for a module lets
 * through every record whose level index is not above its own.
 */
public enum LogLevel {
	L, E, W, I, D, V;

	public int getIndex() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
