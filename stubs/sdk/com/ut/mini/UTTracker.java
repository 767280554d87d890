// Stand-in for a UT analytics tracker (com.ut.mini.UTTracker): sent hits are logged and kept in
// memory, since no analytics service is reachable.
package com.ut.mini;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTTracker {
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    public synchronized void send(Map<String, String> hit) {
        if (hit != null) {
            Log.d("UTTracker", "send " + hit);
            sent.add(new HashMap<String, String>(hit));
        }
    }
}
