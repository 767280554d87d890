/*
 * Prepares a log file for upload by copying it into a tmp folder under the log directory, zipping
 * the copy there, and passing the zip path to the subclass's addTask. If no zip results, the
 * original path is passed instead. Subclasses supply addTask and cancel. zipFile can also be
 * called on its own and returns null on any failure.
 */
package com.taobao.tao.log.upload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileUtils;

/**
 * @custom.description 日志上传父类
 */
public abstract class BaseLogUploader{

    public abstract void addTask(String filePath, UploadCallback callback);

    public abstract void cancel();

    /**
    * 文件上传
    * @param filePath 文件目录下的绝对路径
    * @param callback 文件上传回调
    */
    public void upload(String filePath, UploadCallback callback){

        // Creating tmp first gives the copy below a parent directory, and zipFile writes its
        // archive into this same folder.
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
            // Falls back to the original file when the copy or the zip returned null. An
            // IOException from copyFile skips addTask entirely.
            if(zipPath != null){
                addTask(zipPath, callback);
            }else{
                addTask(filePath, callback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String zipFile(File inFile){
        if(inFile != null && inFile.exists()) {
            try {
                // Without a log directory the tmp path can't be built, so no archive is made.
                if(TLogContext.getLogDir() == null){
                    return null;
                }

                File localTmp = new File(TLogContext.getLogDir() + File.separator + "tmp");
                if(!localTmp.exists()){
                    localTmp.mkdirs();
                }
                // The archive takes the input name plus ".log", so tmp/a.tlog becomes
                // tmp/a.tlog.log and never overwrites the copy being read.
                File outZip = new File(localTmp.getAbsolutePath() + File.separator + inFile.getName() + ".log");

                FileInputStream fis = new FileInputStream(inFile);
                BufferedInputStream bis = new BufferedInputStream(fis);
                byte[] buffer = new byte[1024];
                int size = 0;

                FileOutputStream fos = new FileOutputStream(outZip);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                ZipOutputStream zos = new ZipOutputStream(bos);
                ZipEntry ze = new ZipEntry(inFile.getName());

                zos.putNextEntry(ze);

                // Streams the file in 1024-byte chunks into the single entry named after the input
                // file.
                while ((size = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, size);
                    zos.flush();
                }

                bis.close();
                // Closing the zip stream finishes the entry and closes the buffered and file
                // streams beneath it.
                zos.close();

                return outZip.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
