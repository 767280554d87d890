// Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
	private final int errorCode;
	private final int[] routeid;
	private final String errorDescription;

	public AMapCalcRouteResult(int errorCode, int[] routeid, String errorDescription) {
		this.errorCode = errorCode;
		this.routeid = routeid;
		this.errorDescription = errorDescription;
	}

	public int getErrorCode() { return errorCode; }
	public int[] getRouteid() { return routeid; }
	public String getErrorDescription() { return errorDescription; }
}
