// Stand-in for the player SDK's play parameters (com.youku.playerservice.util.params, not in this
// tree): named values a request carries.
package com.youku.playerservice.util.params;

import java.util.HashMap;

public class PlayParams<V> extends HashMap<String, V> {
}
