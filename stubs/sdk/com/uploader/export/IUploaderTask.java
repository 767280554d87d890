// Stand-in for com.uploader.export.IUploaderTask of Alibaba's file uploader SDK (not served): one file to upload.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {

	String getBizType();

	String getFilePath();

	String getFileType();

	Map<String, String> getMetaInfo();
}
