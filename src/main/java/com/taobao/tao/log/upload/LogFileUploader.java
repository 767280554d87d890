/*
 * Singleton that uploads a log file through the shared uploader manager. upload initializes the
 * manager on first use, builds an UploadTask of bizType motu-debug-log, copies and zips the file
 * as the base class does, stores the task and queues it asynchronously. The stored uploaderTask
 * links upload, addTask and cancel, so the other two depend on an earlier upload call.
 */
package com.taobao.tao.log.upload;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.CommandResponder;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileUtils;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;
import com.uploader.portal.UploaderDependencyImpl;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @custom.description 日志上传类
 */
public class LogFileUploader extends BaseLogUploader {

    private IUploaderManager uploaderManager;
    private IUploaderTask uploaderTask;
    private Map<String, Object> params;
    private Map<String, String> extras;
    private static final LogFileUploader instance = new LogFileUploader();

    public static LogFileUploader getInstance(){
        return instance;
    }

    /**
     * @param e 上下文extra
     */
    public LogFileUploader setExtras(Map<String, String> e){
        this.extras = e;
        // Returns the shared instance so calls can be chained, e.g.
        // getInstance().setExtras(map).upload(path, cb).
        return instance;
    }

    @Override
    public void upload(String filePath, UploadCallback callback) {
        uploaderManager = UploaderCreator.get();
        // Initialization runs only while the manager reports it is not initialized. UploaderEnv
        // receives this uploader and the TLog context.
        if(!uploaderManager.isInitialized()) {
            UploaderEnv uploaderEnv = new UploaderEnv(this, TLogContext.getContext());
            uploaderManager.initialize(TLogContext.getContext(), new UploaderDependencyImpl(TLogContext.getContext(), uploaderEnv));
        }

        //组建上传实体
        UploadTask task = new UploadTask(this);
        task.bizType = "motu-debug-log";
        task.suffix = ".log";

        // When params is set, the whole map is serialized to one JSON string stored under the
        // single key "action".
        if(params != null){
            Map<String, String> userParam = new HashMap<String, String>();
            userParam.put("action", JSON.toJSON(params).toString());
            task.params = userParam;
        }
        File tmp = new File(TLogContext.getLogDir() + File.separator + "tmp");
        if(!tmp.exists()){
            tmp.mkdirs();
        }
        File file = new File(filePath);
        File file_tmp;
        String zipPath = null;
        try {
            file_tmp = TLogFileUtils.copyFile(file, new File(tmp, file.getName()));
            if(file_tmp != null){
                zipPath = zipFile(file_tmp);
            }
            if(zipPath != null){
                task.filePath = zipPath;
            }else{
                task.filePath = filePath;
                // When the zip step yields null, the original path is still uploaded, but a
                // response carrying extras and a false flag is sent first.
                CommandResponder.sendResponse(
                        65534,
                        "",
                        "7",
                        extras,
                        false,
                        null);
            }
            // Must be assigned before addTask, which uploads this field rather than its filePath
            // argument; the argument only appears in the log line.
            uploaderTask = task;
            addTask(task.filePath, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addTask(String filePath, UploadCallback callback) {
        Log.i("TLog.LogFileUploaderImp", "the file "+filePath+" is addTask to the uploader thread!");
        uploaderManager.uploadAsync(uploaderTask, new UploadCallbackAdapter(this, callback), null);
    }

    @Override
    public void cancel() {
        // Does nothing until upload has set both the manager and a task.
        if(uploaderTask != null && uploaderManager != null) {
            uploaderManager.cancelAsync(uploaderTask);
        }
    }
}
