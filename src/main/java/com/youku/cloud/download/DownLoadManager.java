/*
 * Singleton download manager that keeps every video download record in memory and in the
 * "downinfo" store. Three collections share the same InnerDownInfo objects: innerDownInfos is what
 * gets persisted, downInfos is what callers see, and downInfoMap indexes by vid. Each public
 * operation looks a record up by vid and acts on its VideoDownloadTask; start, stop and retry also
 * check the task state and the record's operating flag. Adding and deleting change all three
 * collections and then save, and restoring at construction rebuilds them from the store.
 */
package com.youku.cloud.download;

import android.text.TextUtils;

import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.download.DownInfo;
import com.youku.download.DownLoaderListener;
import com.youku.download.InnerDownInfo;
import com.youku.download.InnerDownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadManager extends com.youku.download.DownLoader {

    /**
     * Created eagerly in the static initializer, so the store is read when the class is first
     * loaded and AppContext needs to be set by then.
     */
    private static DownLoadManager instance;

    //总下载信息列表
    private List<InnerDownInfo> innerDownInfos;
    /**
     * Must contain the same objects as innerDownInfos and downInfoMap; every add and delete
     * updates all three together.
     */
    private List<DownInfo> downInfos;
    private HashMap<String, InnerDownInfo> downInfoMap;

    /**
     * Stored here for use by the task listener; nothing in this class reads it.
     */
    boolean startWhenPrepared = true;
    /**
     * One listener instance is shared by every task, both new and restored.
     */
    private com.youku.download.DownLoadTaskListener taskListener = new DownStateListener(this);

    /**
     * Receives delete notifications and is dereferenced without a null check in deleteDownLoad, so
     * it has to be set before any delete.
     */
    DownLoaderListener listener;

    /**
     * Directory prefix for downloads. The vid is concatenated directly onto it, so it has to end
     * with a separator.
     */
    private String savePath;

    static {
        instance = new DownLoadManager();
    }

    /**
     * The empty lists created first are replaced by restoreDownInfos, which also creates
     * downInfoMap.
     */
    private DownLoadManager() {
        innerDownInfos = new ArrayList<InnerDownInfo>();
        downInfos = new ArrayList<DownInfo>();
        restoreDownInfos();
    }

    public static DownLoadManager getInstance() {
        return instance;
    }

    /**
     * 添加一个新的下载任务
     *
     * @param password    加密视频密码
     * @param name        视频名称
     */

    @Override
    public boolean addNewTask(String vid, String password, String name, int videoType) {
        // A vid that already has a record is rejected with false, so each vid has at most one
        // task.
        boolean result = false;
        DownInfo downInfo = getDownInfoByVid(vid);

        if (!ValidateUtil.isValid(downInfo)) {
            com.youku.download.DownLoadTask downLoadTask = new VideoDownloadTask();

            InnerDownInfo innerDownInfo = new InnerDownInfo();
            innerDownInfo.setVid(vid);
            innerDownInfo.setPassword(password);
            innerDownInfo.setVideoQuality(videoType);
            innerDownInfo.setName(name);
            // With save path ".../files/cloud/" and vid "abc" the folder is ".../files/cloud/abc/"
            // and the playlist ".../files/cloud/abc/play.m3u8".
            innerDownInfo.setFileAbsPath(getSaveAbsolutePath() + vid + File.separator);
            innerDownInfo.setM3u8Path(getSaveAbsolutePath() + vid + File.separator + "play.m3u8");
            innerDownInfo.setDone(false);
            innerDownInfo.setDownLoadTask(downLoadTask);

            downLoadTask.setDownInfo(innerDownInfo);
            downLoadTask.prepare();
            downLoadTask.setListener(taskListener);

            // Registered in all three collections and then persisted, so the new task survives a
            // restart.
            innerDownInfos.add(innerDownInfo);
            downInfoMap.put(vid, innerDownInfo);
            downInfos.add(innerDownInfo);

            result = true;
            saveDownInfos();
        }
        return result;
    }

    @Override
    public boolean startDownLoad(String vid) {
        boolean result = false;
        DownInfo downInfo = getDownInfoByVid(vid);

        if (ValidateUtil.isValid(downInfo)) {
            com.youku.download.DownLoadTask downLoadTask = downInfo.getDownLoadTask();
            if (ValidateUtil.isValid(downLoadTask) && downLoadTask.isStopped() && !downInfo.isOperating()) {
                downInfo.setOperating(true);
                downLoadTask.start();
                result = true;
            }
        }
        return result;
    }

    @Override public boolean stopDownLoad(String vid) {
        boolean result = false;
        DownInfo downInfo = getDownInfoByVid(vid);

        if (ValidateUtil.isValid(downInfo)) {
            com.youku.download.DownLoadTask downLoadTask = downInfo.getDownLoadTask();
            // Mirror of startDownLoad: acts only on a running task with no operation in flight.
            if (ValidateUtil.isValid(downLoadTask) && !downLoadTask.isStopped() && !downInfo.isOperating()) {
                downInfo.setOperating(true);
                downLoadTask.stop();
                result = true;
            }
        }
        return result;
    }

    @Override public boolean retryDownLoad(String vid) {
        boolean result = false;
        DownInfo downInfo = getDownInfoByVid(vid);

        if (ValidateUtil.isValid(downInfo)) {
            com.youku.download.DownLoadTask downLoadTask = downInfo.getDownLoadTask();
            // Retry needs a task that has started before and is now stopped; a task that never
            // started is not eligible.
            if (ValidateUtil.isValid(downLoadTask) && downLoadTask.isStopped() && downLoadTask.isStarted()
                && !downInfo.isOperating()) {
                downInfo.setOperating(true);
                downLoadTask.retry();
                result = true;
            }
        }
        return result;
    }

    @Override public boolean deleteDownLoad(String vid) {
        boolean result = false;
        DownInfo downInfo = getDownInfoByVid(vid);
        // Comes from the same map as downInfo, so it is non-null exactly when downInfo is valid.
        InnerDownInfo innerDownInfo = getInnerDownInfoByVid(vid);

        if (ValidateUtil.isValid(downInfo)) {
            com.youku.download.DownLoadTask downLoadTask = downInfo.getDownLoadTask();
            if (ValidateUtil.isValid(downLoadTask)) {
                // A running task is stopped first so it stops writing into the folder that is
                // deleted below.
                if (!downLoadTask.isStopped() && downLoadTask.isStarted()) {
                    downLoadTask.stop();
                }
            }

            // Sums the sizes of the segment files present on disk. The recorded byte count is only
            // raised, never lowered; for example, 3 MB on disk against 2 MB recorded sets it to 3
            // MB.
            long hasDownFileSize = 0;
            if (ValidateUtil.isValid(innerDownInfo.getDownLoadItems())) {
                for (InnerDownItem downItem : innerDownInfo.getDownLoadItems()) {
                    if (ValidateUtil.isValid(downItem.getFileName())) {
                        File fi = new File(downItem.getFileName());
                        if (fi.exists()) {
                            hasDownFileSize += fi.length();
                        }
                    }
                }
            }

            if (hasDownFileSize > innerDownInfo.getHasdownByte()) {
                innerDownInfo.setHasdownByte(hasDownFileSize);
            }

            // Deletion failures are swallowed, so the record is removed even if files remain.
            try {
                //删除文件
                File file = new File(downInfo.getFileAbsPath());
                deleteFileRecursively(file);
            } catch (Exception e) {
            }
            // Removed from all three collections before saving, so the persisted list no longer
            // contains the vid.
            downInfoMap.remove(vid);
            downInfos.remove(downInfo);
            innerDownInfos.remove(innerDownInfo);
            result = true;
            saveDownInfos();
            listener.onDelete(vid);
        }
        return result;
    }

    @Override
    public String getSaveAbsolutePath() {
        // Defaults lazily to a "cloud" folder under the app's internal files directory, created on
        // first use.
        if(TextUtils.isEmpty(savePath)) {
            savePath=AppContext.getContext().getFilesDir().getAbsolutePath()+ File.separator +"cloud"+File.separator;
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return savePath;
    }

    @Override
    public void setSaveAbsolutePath(String path) {
        savePath=path;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }


    /**
     * Returns the internal list itself, so callers see later changes and must not modify it.
     */
    @Override public List<DownInfo> getDownInfos() {
        return downInfos;
    }

    @Override
    public DownInfo getDownInfoByVid(String vid){
        DownInfo result = null;
        if (downInfoMap.containsKey(vid)){
            result = downInfoMap.get(vid);
        }
        return result;
    }

    /**
     * Same lookup as getDownInfoByVid, typed as InnerDownInfo for access to download items and
     * byte counts.
     */
    private InnerDownInfo getInnerDownInfoByVid(String vid){
        InnerDownInfo result = null;
        if (downInfoMap.containsKey(vid)){
            result = downInfoMap.get(vid);
        }
        return result;
    }

    @Override
    public void setDownLoaderListener(DownLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setStartWhenPrepared(boolean autoDownload) {
        this.startWhenPrepared = autoDownload;
    }

    /**
     * Rebuilds all three collections from the store and returns false without touching them when
     * there is no context. Unfinished entries get a fresh task marked stopped, so they resume only
     * when started again and prepare is not called for them. Finished entries are kept without a
     * task.
     */
    private boolean restoreDownInfos(){
        boolean result = false;
        if (AppContext.getContext() != null){
            innerDownInfos = (List<InnerDownInfo>)  com.youku.download.DownInfoStore.read("downinfo",AppContext.getContext());
            if (innerDownInfos == null){
                innerDownInfos = new ArrayList<InnerDownInfo>();
            }
            downInfos = new ArrayList<DownInfo>();
            downInfoMap = new HashMap<String, InnerDownInfo>();
            for(InnerDownInfo info : innerDownInfos){
                if (!info.isDone()) {
                    com.youku.download.DownLoadTask downLoadTask = new VideoDownloadTask();
                    info.setIsstop(true);//需要手动继续

                    downLoadTask.setDownInfo(info);
                    downLoadTask.setListener(taskListener);
                    info.setDownLoadTask(downLoadTask);
                }
                downInfos.add(info);
                downInfoMap.put(info.getVid(), info);
            }

            result = true;
        }
        return result;
    }

    /**
     * Persists innerDownInfos only; downInfos and downInfoMap are rebuilt from it on restore.
     */
    final void saveDownInfos(){
        if (AppContext.getContext() != null){
            com.youku.download.DownInfoStore.save(innerDownInfos, "downinfo",AppContext.getContext());
        }
    }

    /**
     * Deletes depth-first, children before their folder, because a directory can only be deleted
     * once it is empty.
     */
    private void deleteFileRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null || files.length == 0) { // 文件夹为空
                file.delete();
            } else {// 若有文件，递归删除
                for (int i = 0; i < files.length; i++) {
                    deleteFileRecursively(files[i]);
                }
                file.delete();
            }

        }
    }
}
