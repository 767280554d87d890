// Stand-in for the EZVIZ open SDK's RestfulUtils: requests to the EZVIZ open platform (a cloud
// service that can't be had here). Every request fails with a network error, which callers handle
// as they handle an unreachable platform.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

public class RestfulUtils {
	public static final int ERROR_NETWORK = 99991;

	private static final RestfulUtils INSTANCE = new RestfulUtils();

	public static RestfulUtils getInstance() {
		return INSTANCE;
	}

	public Object post(BaseInfo request, String path, ApiResponse response) throws BaseException {
		throw new BaseException("EZVIZ open platform not reachable: " + path, ERROR_NETWORK);
	}
}
