/*
 * Writes log records that can be echoed to logcat and handed to a cache. The public d, i and
 * iMulti methods drop null input, echo to android Log when this_.boolean__3() is true, then go
 * through log to writeRecord. writeRecord applies a level and tag filter and a memory check,
 * stamps the record with a shared sequence number and the current time, and passes it to the cache
 * with "normal".
 */
package com.taobao.tao.log;

import android.util.Log;

import com.taobao.tao.log.cache.boolean_;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志接口：可输出到logcat，并将日志记录写入日志缓存。
 */
public class TLog {

    /** 全局序列号 */
    private static AtomicInteger sequenceCounter = new AtomicInteger(1);
    
    /**
     * Records built here always carry type "C" and empty class and method names.
     */
    private static void log(LogLevel level, String tag, String msg, Object... eventArgs) {
        writeRecord(level, tag, "C", "", "", msg, eventArgs);
    }
    
    private static void writeRecord(LogLevel level, String tag, String type, String className,
            String methodName, String message, Object... eventArgs) {
    	// Without a filter object, nothing is recorded.
    	if (this_.boolean__4() == null) {
    		return;
        }
    	if (!this_.boolean__4().boolean__8(level, tag)) {
    		return;
    	}
        // Under the memory condition, only records whose level index is at most W's are kept.
        if (boolean_.boolean__3().boolean__7() && (level.getIndex() > LogLevel.W.getIndex())) {
			Log.v("TLog.TLog","delete the log because the memory is limited!");
            return;
        }

        double_ record = new double_();
        record.boolean__5 = level;
        record.boolean__6 = tag;
        record.byte__4 = type;
        // The atomic counter gives each record that passes the checks a distinct number across
        // threads, starting at 1.
        record.byte__3 = sequenceCounter.getAndIncrement();
        record.short__3 = className;
        record.char__3 = methodName;
        record.int__3 = message;
        record.boolean__7 = eventArgs;
        record.boolean__4 = System.currentTimeMillis();
        // This is set last because class_.boolean__20 receives the fully filled record.
        record.boolean__3 = class_.boolean__20(record);

        boolean_.boolean__3().boolean__6(record, "normal");
    }
    
    public static void d(String tag, String message) {
        if(tag == null || message == null){
            return;
        }
        if(this_.boolean__3()){
            Log.d(tag, message);
        }
        // The message travels as the single event argument, while the record's message field stays
        // null.
        log(LogLevel.D, tag, null, message);
    }

    public static void i(String tag, String message) {
    	if (tag == null || message == null) {
    		return ;
    	}
        if (this_.boolean__3()) {
            Log.i(tag, message);
        }
        log(LogLevel.I, tag, null, message);
    }

    public static void iMulti(String tag, String... messages) {
        if (tag == null || messages == null || messages.length <= 0) {
            return;
        }
        if (this_.boolean__3()) {
            StringBuilder sb = new StringBuilder();
            // Each message is followed by a space, so "a" and "b" print as "a b ".
            for (int i = 0, len = messages.length; i < len; i++) {
                sb.append(messages[i]);
                sb.append(" ");
            }
            Log.i(tag, sb.toString());
        }
        // The cast makes the array itself the varargs array rather than one element inside it.
        log(LogLevel.I, tag, null, (Object[])messages);
    }

}
