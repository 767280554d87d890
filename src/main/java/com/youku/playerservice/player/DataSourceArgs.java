/*
 * An immutable bundle of a player with the main and backup source strings that a data source
 * switch needs.
 */
package com.youku.playerservice.player;

/**
 * The sources of a switch, carried to the player thread.
 */
class DataSourceArgs {
    final BaseMediaPlayer player;
    final String dataSource;
    final String backupSource;

    DataSourceArgs(BaseMediaPlayer player, String dataSource, String backupSource) {
        this.player = player;
        this.dataSource = dataSource;
        this.backupSource = backupSource;
    }
}
