/*
 * Holds one shared session record: getInstance returns the instance kept in SessionInfoHolder, and
 * init stores a tag and time-to-live, stamps the start time and derives a four-digit process id
 * suffix.
 */
package com.taobao.tao.log.session;

import java.util.concurrent.atomic.AtomicInteger;

public class SessionInfo {

    public static SessionInfo getInstance(){
        return SessionInfoHolder.instance;
    }

    private long ttl;
    private long startTime;
    private String tag;
    private char typeCode = 'C';
    private AtomicInteger sequence = new AtomicInteger(1);
    private String pidSuffix;

    public SessionInfo init(String tag,long ttl){
        this.ttl = ttl;
        this.startTime = System.currentTimeMillis();
        this.tag = tag;
        this.pidSuffix = Integer.toString(android.os.Process.myPid());
        // keep exactly four digits of the process id
        if(pidSuffix.length() > 4)
            this.pidSuffix = pidSuffix.substring(pidSuffix.length() - 4);
        else if(pidSuffix.length() < 4){
            // Short ids are left-padded with zeros, so pid 42 gives "0042", while pid 123456 keeps
            // its last four digits as "3456".
            while(4 > pidSuffix.length())
                pidSuffix = "0" + pidSuffix;
        }
        return this;
    }

}
