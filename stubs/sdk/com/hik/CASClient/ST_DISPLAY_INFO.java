// Stand-in for the Hikvision CAS client SDK's ST_DISPLAY_INFO: a picture command (flip).
package com.hik.CASClient;

public class ST_DISPLAY_INFO {
	public String szCommand;
	public int iChannel;
	public String szRes;
}
