// Stand-in for Motu's video codec kind (com.alibaba.motu.videoplayermonitor.model).
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuVideoCode {
    H264,
    HEVC
}
