// Stand-in for the Hikvision CAS client SDK's ST_DEV_INFO: a device's serial with the operation
// code and key that commands to it must carry.
package com.hik.CASClient;

public class ST_DEV_INFO {
	public String szDevSerial;
	public String szOperationCode;
	public String szKey;
	public int enEncryptType;
}
