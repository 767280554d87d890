/*
 * Registry of named player services: set stores one, get looks it up.
 */
package com.youku.oneplayer.api;

public interface PlayerServiceProvider {
    IPlayerService getService(String name);

    void setService(String name, IPlayerService service);
}
