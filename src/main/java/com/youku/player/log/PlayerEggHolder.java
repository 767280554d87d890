/*
 * Holds the single PlayerEggConfig, created when this class is first initialized.
 */
package com.youku.player.log;

class PlayerEggHolder {
    static final PlayerEggConfig INSTANCE = new PlayerEggConfig();
}
