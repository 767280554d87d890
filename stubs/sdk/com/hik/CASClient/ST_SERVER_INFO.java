// Stand-in for the Hikvision CAS client SDK's ST_SERVER_INFO: the address of a CAS (or device) server.
package com.hik.CASClient;

public class ST_SERVER_INFO {
	public String szServerIP;
	public int nServerPort;
}
