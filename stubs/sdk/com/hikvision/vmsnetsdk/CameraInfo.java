// Stand-in for the Hikvision VMS net SDK's CameraInfo: a camera of the VMS server's list. The app
// only keeps one aside, so it carries nothing here.
package com.hikvision.vmsnetsdk;

public class CameraInfo {
}
