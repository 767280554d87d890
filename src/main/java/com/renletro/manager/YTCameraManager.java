package com.renletro.manager;

/**
 * 摄像头类
 */
public class YTCameraManager
{
}
