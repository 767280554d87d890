// Stand-in for the AMap 3D map SDK's UiSettings: whether the map stand-in shows its zoom buttons.
package com.amap.api.maps;

public class UiSettings {
	private final MapView view;
	private boolean zoomControls = true;

	UiSettings(MapView view) {
		this.view = view;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		view.showZoomControls(enabled);
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}
}
