// Stand-in for the Umeng update SDK's UpdateResponse: what the version check found.
package com.umeng.update;

public class UpdateResponse {
	public final boolean hasUpdate;
	public final String version;
	public final boolean mustUpdate;

	public UpdateResponse(boolean hasUpdate, String version, boolean mustUpdate) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.mustUpdate = mustUpdate;
	}
}
