/*
 * Maps names to player services; both methods lock the provider, so all threads share one
 * consistent map.
 */
package com.youku.oneplayer;

import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.PlayerServiceProvider;

import java.util.HashMap;
import java.util.Map;

class DefaultPlayerServiceProvider implements PlayerServiceProvider {
    private final Map<String, IPlayerService> services = new HashMap<String, IPlayerService>();

    @Override
    public synchronized IPlayerService getService(String name) {
        return services.get(name);
    }

    @Override
    public synchronized void setService(String name, IPlayerService service) {
        // Setting the same name again replaces the old service, and a name never set reads back as
        // null.
        services.put(name, service);
    }
}
