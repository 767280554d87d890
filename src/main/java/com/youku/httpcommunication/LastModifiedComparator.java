/*
 * Orders files by ascending modification time, so a sort puts the oldest file first.
 */
package com.youku.httpcommunication;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object another) {
        // Raw Comparator: an element that is not a File throws ClassCastException here.
        return compareByModified((File) lhs, (File) another);
    }

    public int compareByModified(File f1, File f2) {
        if (f1.lastModified() > f2.lastModified()) {
            return 1;
        } else if (f1.lastModified() == f2.lastModified()) {
            return 0;
        } else {
            return -1;
        }
    }
}
