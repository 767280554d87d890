/*
 * Callback that takes the finished compress-upload result and reports its upload photo type.
 */
package com.renletro.interfaces;

import com.renletro.enums.EUploadPhotoType;

public interface ICompressUploadListener {
    void onFinishCompressUpload(Object obj);
    EUploadPhotoType getUploadPhotoType();
}
