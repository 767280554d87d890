/*
 * Updates the matching DownInfo record, found by vid, for each download-task event and then
 * forwards the event to the manager's listener. Timeout, error and cancel mark the record stopped
 * and not operating, start clears both flags, and finish marks it done, builds the playlist and
 * saves all records. Preparation reports size, duration and quality, may start the task, and saves
 * the records. Segment-progress and state-change events are ignored.
 */
package com.youku.cloud.download;

import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.DownInfo;
import com.youku.download.DownLoadTaskListener;

class DownStateListener implements DownLoadTaskListener {
    /**
     * Supplies both the DownInfo lookup and the optional outward listener; each forwarding
     * callback checks the listener for null first.
     */
    final DownLoadManager manager;
    
    DownStateListener(DownLoadManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onTimeout(String vid) {
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setOperating(false);
            info.setIsstop(true);
        }
        if (manager.listener != null) {
            manager.listener.onTimeout(vid);
        }
    }
    
    @Override
    public void onStart(String vid) {
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setOperating(false);
            info.setIsstop(false);
        }
        if (manager.listener != null) {
            manager.listener.onStart(vid);
        }
    }

	@Override
	public void onSegmentProgress(String vid, int percent, int speed, long complete) {
		// do nothing
	}

    @Override
    public void onStateChanged(String vid) {
        // do nothing
    }

    @Override
    public void onProgress(String vid, double speed, double totalspeed) {
        // The first value is stored as progress and the second as speed, in the order the callback
        // receives them.
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setProgress(speed);
            info.setSpeed(totalspeed);
        }
        if (manager.listener != null) {
            manager.listener.onProgress(vid, speed, totalspeed);
        }
    }

    @Override
    public void onError(String vid, int errorCode, Exception e) {
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setOperating(false);
            info.setIsstop(true);
        }
        if (manager.listener != null) {
            manager.listener.onError(vid, errorCode, e);
        }
    }

    @Override
    public void onFinished(String vid) {
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setOperating(false);
            info.setDone(true);
            // Progress 1 marks completion; createM3u8 writes the playlist and returns the summed
            // segment seconds, which replace the stored total before the records are saved.
            info.setProgress(1);
            info.setSpeed(0);
            info.setTotalSec(info.getDownLoadTask().createM3u8());
            manager.saveDownInfos();
        }
        if (manager.listener != null) {
            manager.listener.onFinshed(vid);
        }
    }

    @Override
    public void onCancelled(String vid) {
        DownInfo info = manager.getDownInfoByVid(vid);
        if (ValidateUtil.isValid(info)) {
            info.setOperating(false);
            info.setIsstop(true);
        }
        if (manager.listener != null) {
            manager.listener.onCancelled(vid);
        }
    }

    @Override
    public void onPrepared(String vid) {
        DownInfo info = manager.getDownInfoByVid(vid);
        // 保存信息
        if (ValidateUtil.isValid(info)) {
            // Unlike the other callbacks, this one notifies the outward listener only when a
            // DownInfo exists for the vid, because it reads that record's byte count, seconds and
            // quality.
            if (manager.listener != null) {
                manager.listener.onPrepared(vid, info.getTotalByte(),info.getTotalSec(),info.getVideoQuality());
            }
            // Auto-start needs the manager's flag set and a download task on the record; the
            // records are saved either way.
            if (manager.startWhenPrepared) {
                if (ValidateUtil.isValid(info.getDownLoadTask())) {
                    info.getDownLoadTask().start();
                }
            }
            manager.saveDownInfos();
        }
    }
}
