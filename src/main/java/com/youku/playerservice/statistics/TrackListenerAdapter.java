/*
 * Turns player callbacks into statistics work for its PlayerTrack owner. Most callbacks read what
 * they need from the player on the calling thread, then post a task to the owner's track thread
 * that acts on owner.session. The session exists only after the task posted by onRealVideoStart
 * has run, and until then later tasks skip their session work. Heartbeat state is fed from onInfo
 * and onCurrentPositionUpdate and cleared by the error callbacks. onRelease posts a final report
 * and stops the thread.
 */
package com.youku.playerservice.statistics;

import android.media.MediaPlayer;
import android.os.Build;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayEventListener;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.statistics.monitor.VpmCommitter;

class TrackListenerAdapter extends PlayEventListener {
    final PlayerTrack owner;
    TrackListenerAdapter(PlayerTrack owner) {
        this.owner = owner;
    }

    @Override
    public void onRealVideoStart() {

        // Read before posting, so the task uses the video that was current when the callback
        // fired.
        final VideoPlayData videoInfo = owner.player.getVideoInfo();

        owner.post(new Runnable() {
            @Override
            public void run() {

                // Each real video start replaces any earlier session with a fresh one. Its start
                // call marks the start time before the session is published to owner.session.
                TrackSession session = new TrackSession(owner.appContext, videoInfo.getRequest(), owner.player, owner);

                session.start();
                owner.session = session;
                session.reportCurrentVideo();
                // Goes through owner.session, which was just set to the new session, so it updates
                // that same session.
                owner.session.reporter.updateElapsed(null);
            }
        });


    }

    @Override
    public void onQualityChangeStart() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.qualityReporter.markQualityChangeStart();
            }
        });
    }

    @Override
    public void onPreparing() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Direct-mode requests skip the start-time mark.
                if (owner.session.getPlayParams().isDirectMode()) return;
                owner.session.reporter.markStartTime();
            }
        });
    }


    @Override
    public void onPlayStart() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Reports play, then records the current video, then refreshes the elapsed time.
                owner.session.reporter.onPlay(null);
                owner.session.reportCurrentVideo();
                owner.session.reporter.updateElapsed(null);
            }
        });
    }

    @Override
    public void onError(MediaPlayer mp, int error, int messageId, int extra, Object object) {
        // Both values are captured here; reportPlayError skips the report when the video is null
        // or a stop report is already in progress.
        final VideoPlayData videoContext = owner.player.getVideoInfo();
        final PlayRequest playParams = owner.player.getPlayerStatus();
        owner.post(new Runnable() {
            @Override
            public void run() {

                if (owner.session != null) {
                    // Every error here goes to reportPlayError without the shouldReportError
                    // filter, with messageId as the error code.
                    owner.session.reportPlayError(messageId, extra, playParams, videoContext);
                }

                if (owner.heartBeatReporter != null) {
                    // Clearing income and speed makes the next heartbeat report 0 and an empty
                    // speed until onInfo supplies new values.
                    owner.heartBeatReporter.setNetWorkIncome(0);
                    owner.heartBeatReporter.setNetWorkSpeed("");
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int messageId, int which) {
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        final PlayRequest playerStatus = owner.player.getPlayerStatus();
        owner.post(new Runnable() {
            @Override
            public void run() {
                // The filter checks messageId against the system codes and which against the
                // custom ranges. reportPlayError then receives which as its error argument and
                // messageId as extra.
                if (owner.shouldReportError(messageId, which)) {
                    if (owner.session != null) {
                        owner.session.reportPlayError(which, messageId, playerStatus, videoInfo);
                    }
                }
                if (owner.heartBeatReporter != null) {
                    owner.heartBeatReporter.setNetWorkIncome(0);
                    owner.heartBeatReporter.setNetWorkSpeed("");
                }
            }
        });
        return false;
    }

    @Override
    public void onRelease() {
        // Read before posting and before the thread is stopped, so the final report has the values
        // from release time.
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        final PlayRequest playerStatus = owner.player.getPlayerStatus();
        final int duration = owner.player.getDuration();
        final int currentPosition = owner.player.getCurrentPosition();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Records the current video and finishes any switch in progress before the
                // start-play statistics are committed.
                owner.session.reportCurrentVideo();
                owner.session.finishSwitch(videoInfo);
                VpmCommitter.commitVpmStartPlay(playerStatus, videoInfo.getVid(),
                        currentPosition, duration);
            }
        });
        // quitSafely lets the already posted report run before the thread stops
        try {
            // quitSafely needs API level 18. On older devices quit discards messages still queued,
            // including the report posted above.
            if (Build.VERSION.SDK_INT >= 18) {
                owner.trackThread.quitSafely();
            } else {
                owner.trackThread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSwitch(final VideoPlayData videoFrom) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                owner.trackVideoSwitch(owner.session, videoFrom);
            }
        });
    }

    @Override
    public void onPlayError(final PlayerError error) {
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        final PlayRequest playerStatus = owner.player.getPlayerStatus();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // No previous code is passed, so the result is the mapped code or null.
                String errorCode = getErrorCode(null, error);
                // The activity is passed here rather than the session context, with forceReport
                // false.
                owner.session.errorReporter.onPlayError(owner.getActivity(), errorCode,
                        playerStatus, videoInfo, new ErrorReport(error, 0, false));
            }
        });
    }

    /**
     * previousErrorCode is only logged and used as the fallback, so a mapped code always wins.
     * Previous "-996" with error code 1010 gives "-996", while error code 500 gives "20500".
     */
    final String getErrorCode(final String previousErrorCode, final PlayerError error) {
        String errorCode = previousErrorCode;
        String logInfo = "getErrorCode code=" + (errorCode != null ? errorCode : "");
        PlayerLogger.debug("NewPlayerTrack", logInfo);
        String overwriteErrorCode = mapErrorCode(error);
        return overwriteErrorCode != null ? overwriteErrorCode : errorCode;
    }

    /**
     * The listed codes map to null. Codes 40000 to 49999 are kept as they are, so 41000 gives
     * "41000". Any other positive code is offset by 20000, so 500 gives "20500". Zero, negative
     * codes and a null error give null.
     */
    private String mapErrorCode(PlayerError error) {
        if (error == null) return null;

        int code = error.getCode();
        PlayerLogger.debug("NewPlayerTrack", "getError code=" + code);
        switch (code) {
            case 1010:
            case 2004:
            case 1002:
            case 1006:
            case 1007:
            case 1009:
            case 1111:
            case 3001:
            case 1023:
            case 30000:
                return null;
        }
        if (code >= 40000 && code < 50000) {
            return String.valueOf(code);
        }
        if (code > 0) {
            return String.valueOf(code + 20000);
        }
        return null;
    }

    @Override
    public void onDropVideoFrames(final int numFrames) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session != null) {
                    owner.session.cpuTracker.onDropFrame(numFrames);

                }
            }
        });
    }

    @Override
    public void onStartLoading(final Object currentPosition) {
        owner.post(new Runnable() {
            @Override
            public void run() {

                if (owner.session == null) return;
                owner.session.errorReporter.startLoadTimer();
            }
        });
    }

    @Override
    public void onStartLoading() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session != null) {
                    // Opens buffering in the view tracker and starts an impairment segment that
                    // onEndLoading closes.
                    owner.session.reporter.onBufferingStart();
                    owner.session.cpuTracker.startSegment();
                }
            }
        });
    }


    @Override
    public void onEndLoading(final Object object) {
        // Captured now, so the impairment segment and the buffering end refer to the video that
        // was current at this callback.
        final VideoPlayData video = owner.player.getVideoInfo();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Closes the impairment segment, stops the load timer and then ends the buffering
                // record.
                owner.session.cpuTracker.endSegment(video);
                owner.session.errorReporter.stopLoadTimer();
                owner.session.reporter.onBufferingEnd(object, video);
            }
        });
    }

    @Override
    public void onTimeOut() {
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Uses the session's own request, not the player's current status.
                owner.session.errorReporter
                        .onTimeOut(owner.getActivity(), owner.session.getPlayParams(), videoInfo);
            }
        });
    }

    @Override
    public void onVideoRealIpUpdate(final int oldVideo, final int newVideo) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.reporter.onRealIpUpdate(oldVideo, newVideo);
            }
        });
    }

    @Override
    public void onReceivePlayByPreload(final String diff) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.reporter.onReceivePlayByPreload();
            }
        });
    }


    @Override
    public void onVideoCurrentIndexUpdate(final int index) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Both snapshot fields get the same index text, so index 3 gives "3" for each.
                owner.session.reporter.snapshot.currentIndex = String.valueOf(index);
                owner.session.reporter.snapshot.videoSeg = String.valueOf(index);
            }
        });
    }

    @Override
    public void onCdnSwitch() {
        // Runs at once on the calling thread and marks the request extras.
        // TrackSession.getShiftCDN reads this key with "0" as its default.
        owner.player.getPlayerStatus().getExtras().putString("shiftCDN", "1");
        PlayerLogger.debug("NewPlayerTrack" , "setOnCdnSwitchListener ------> onCdnSwitch");
    }

    @Override
    public void onNewRequest(final PlayRequest request) {
        PlayerLogger.debug("NewPlayerTrack", "onNewRequest");
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        owner.player.getDuration();
        owner.player.getWidth();
        final PlayTimeTracker playState = owner.player.getStatistics();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Stops the current report with type 0 and marks a switch pending. A later
                // trackVideoSwitch or reportQuit then takes the finishing path and reports -991,
                // -993 or -994.
                owner.session.reportStop(0, videoInfo);
                owner.session.hasSwitchPending = true;

                VpmCommitter.commitVpmStartPlay(request, videoInfo.getVid(), playState);

            }
        });

    }


    @Override
    public void onRePlay() {
        PlayerLogger.debug("NewPlayerTrack", "onRePlay");
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        final PlayRequest playerStatus = owner.player.getPlayerStatus();
        owner.player.getDuration();
        owner.player.getWidth();
        final PlayTimeTracker playState = owner.player.getStatistics();
        owner.post(new Runnable() {
            @Override
            public void run() {
                // Runs without a session check and uses only the captured player values.
                VpmCommitter.commitVpmStartPlay(playerStatus, videoInfo.getVid(), playState);
            }
        });

    }

    @Override
    public void onInfo(final int lastAction, final int prevAction, final int action, final Object object, final long currentPosition) {
        final PlayRequest playerStatus = owner.player.getPlayerStatus();
        owner.post(new Runnable() {
            @Override
            public void run() {
                // Only an info event whose lastAction is 702 updates heartbeat income and speed,
                // and it does so even when no session exists.
                if (lastAction == 702) {
                    owner.setNetWorkIncome((int) currentPosition);
                    owner.setNetWorkSpeed(object);
                }
                if (owner.session == null) return;
                owner.session.reporter.onInfo(prevAction, action, playerStatus);
            }
        });
    }
    @Override
    public void onCurrentPositionUpdate(final int action, final int prevAction) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.heartBeatReporter != null) {
                    // action is divided by 1000 and truncated, so 12345 gives 12.
                    int currentTimeMS = (int) (action / 1000.0);
                    // Heartbeat ticking happens before the session check, so heartbeats run even
                    // before the first session exists.
                    owner.heartBeatReporter.tick(currentTimeMS);
                }
                if (owner.session == null) return;
                owner.session.reporter.onTick(action, prevAction);
                owner.session.errorReporter.updateTime();
            }
        });
    }

    @Override
    public void onStartSeek() {
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.reporter.onSeekBegin(videoInfo);
            }
        });
    }

    @Override
    public void onRealVideoCompletion() {
        final VideoPlayData videoInfo = owner.player.getVideoInfo();
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.reportStop(0, videoInfo);
            }
        });
    }

    @Override
    public void onPlayPause() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.reporter.onPause(null);
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // Stops the load timer first, then records the current video and reports play.
                owner.session.errorReporter.stopLoadTimer();
                owner.session.reportCurrentVideo();
                owner.session.reporter.onPlay(null);
            }
        });
    }

    @Override
    public void onQualityChangeSuccess() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;

                owner.session.qualityReporter.markQualityChangeSuccess();
            }
        });
    }


    @Override
    public void onQualitySmoothChangeFail() {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;

                owner.session.qualityReporter.markQualityChangeFail();
            }
        });
    }


    @Override
    public void onNetworkChange(final int videoType, final int errorCode, final int recoverType) {
        owner.post(new Runnable() {
            @Override
            public void run() {

                if (owner.session == null) return;
                owner.session.errorReporter.onNetworkChange(owner.getActivity(), videoType, errorCode, recoverType);
            }
        });
    }

    @Override
    public boolean onStartPlayAD(final int errorCode) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.pauseTracker.onPreAdStart(errorCode);
            }
        });
        // Always returns false after queuing the work.
        return false;
    }

    @Override
    public boolean onEndPlayAD(final int errorCode) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                owner.session.pauseTracker.onPreAdEnd(errorCode);
            }
        });
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(final int type) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                // A type of 0 is ignored. Otherwise the VV segment opens before the mid-ad start
                // is recorded, and in onEndPlayMidAD the mid-ad end is recorded before the segment
                // closes.
                if (type != 0) {
                    owner.session.pauseTracker.onVVBegin3(true);
                    owner.session.pauseTracker.onMidAdStart(type);
                }
            }
        });
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(final int type) {
        owner.post(new Runnable() {
            @Override
            public void run() {
                if (owner.session == null) return;
                if (type != 0) {
                    owner.session.pauseTracker.onMidAdEnd(type);
                    owner.session.pauseTracker.onVV3End(true);
                }
            }
        });
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        super.onLoadingMidADStart();

    }

    @Override
    public void onCpuUsage(final int cpuRate) {

        // Runs directly on the calling thread and adds the CPU rate to the session's view tracker
        // as a bitrate sample.
        owner.session.reporter.addBitrateSample(cpuRate);
    }
}
