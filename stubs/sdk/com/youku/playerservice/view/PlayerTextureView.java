// Stand-in for the player SDK's render view (com.youku.playerservice.view, not in this tree): a
// TextureView that keeps its surface texture across detach, so playback goes on drawing into it.
package com.youku.playerservice.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class PlayerTextureView extends TextureView {
    public PlayerTextureView(Context context) {
        super(context);
    }

    public void setCacheSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null && getSurfaceTexture() != surfaceTexture) {
            setSurfaceTexture(surfaceTexture);
        }
    }
}
