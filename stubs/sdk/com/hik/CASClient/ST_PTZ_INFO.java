// Stand-in for the Hikvision CAS client SDK's ST_PTZ_INFO: a pan/tilt/zoom command.
package com.hik.CASClient;

public class ST_PTZ_INFO {
	public String szCommand;
	public String szAction;
	public int iChannel;
	public int iSpeed;
	public int iPresetIndex;
}
