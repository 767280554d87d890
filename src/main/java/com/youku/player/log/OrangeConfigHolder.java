/*
 * Holds the single OrangeConfigProxy, created when this class is first initialized.
 */
package com.youku.player.log;

class OrangeConfigHolder {
    static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
}
