package com.youku.playerservice;

/**
 * Marks a listener the player's top view may hold.
 */
public interface TopViewListener {
}
