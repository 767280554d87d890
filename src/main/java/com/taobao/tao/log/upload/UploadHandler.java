/*
 * Handler on the given looper that works through UploadPlan's pendingFiles queue one file at a
 * time. Message 4 appends a path and posts message 2. Message 2 checks the network, drops missing
 * or empty files at the head of the queue, and starts uploading the first usable file through
 * owner.uploader or LogFileUploader. When the queue is empty, message 2 reports completion and
 * finishes the plan. Message 3 cancels the current upload and resets.
 */
package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.TLog;

import java.io.File;

class UploadHandler extends Handler {
	final UploadPlan owner;
	UploadHandler(UploadPlan owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// A failed network check resets the upload and reports failure with code "5".
			if (owner.checkNetwork()) {
					String fileName = null;
				if (owner.pendingFiles.size() > 0) {
				 
					// skip files that are missing or empty
					while (owner.pendingFiles.size() > 0) {
						fileName = owner.pendingFiles.get(0);
						File currentFile=new File(fileName);
                        if(currentFile.exists()&&currentFile.length()!=0){
                        	break;
                        }else{
                      	  CommandResponder.sendResponse(65534, "the size of "+fileName+" is 0 or the file isn't exists!","4", owner.params,false, null);
                        	owner.pendingFiles.remove(0);
                        	currentFile.delete();
                        }

					}
                                 
					// If every queued file was skipped, the result is reported on the next pass.
					if (owner.pendingFiles.size() == 0) {
						// The re-posted message finds the queue empty and so takes the completion
						// branch.
						owner.handler.sendEmptyMessage(2);
						return;
					}
					
					owner.writeLog( 65534, "\u5f00\u59cb\u4e0a\u4f20Log\u6587\u4ef6 \uff1a" + fileName, null, owner.params,true);
	
					// With no owner.uploader set, the shared LogFileUploader is used, with
					// owner.params as its extras.
					if(owner.uploader!=null)
						owner.uploader.upload(fileName, new UploadListener(owner,fileName));
					else
						LogFileUploader.getInstance().setExtras(owner.params).upload(fileName, new UploadListener(owner,fileName));
					// The file is removed only after upload returns, and this method posts no
					// follow-up message 2.
					owner.pendingFiles.remove(0);
					TLog.i(UploadPlan.TAG,
							"Current upload task has finished and to upload next -->  "
									+ fileName);
				} else {
					owner.notifyResult("\u65e5\u5fd7\u6587\u4ef6\u4e0a\u4f20\u5b8c\u6bd5\uff01", true, "0", "");
					owner.finish();
				}
			} else {
			
				owner.resetUpload();
				owner.notifyResult("\u7f51\u8def\u72b6\u6001\u4e0d\u7b26\u5408\u4e0a\u4f20\u6761\u4ef6\uff01", false, "5", "");
			}
			break;

		case 3:
			// Whichever uploader was chosen in case 2 is the one cancelled here.
			if(owner.uploader!=null)
				owner.uploader.cancel();
			else{
				LogFileUploader.getInstance().cancel();
				TLog.i(UploadPlan.TAG, "Cancel : the mCurrentUploadFileInfo is null !");
			}
			owner.resetUpload();
			owner.notifyResult("\u7f51\u7edc\u72b6\u6001\u53d8\u66f4\uff0c\u4e0d\u7b26\u5408\u4e0a\u4f20\u65e5\u5fd7\u6761\u4ef6\u505c\u6b62\u4e0a\u4f20\uff01", false, "5",
					"");

			break;
		case 4:
			// obj must be a String path; it goes to the end of the queue.
			String file = (String) msg.obj;
			owner.pendingFiles.add(file);
			owner.handler.sendEmptyMessage(2);
		}
		
	}
}
