// Stand-in for com.uploader.export.UploaderCreator of Alibaba's file uploader SDK (not served). Its upload
// server can't be had: the manager here "uploads" a file by copying it, on its own thread, into
// <cache dir>/uploader/<app key>/<biz type>/ on this machine and reports that file's URI.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

import com.uploader.portal.UploaderDependencyImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UploaderCreator {

	private static final LocalUploaderManager manager = new LocalUploaderManager();

	public static IUploaderManager get() {
		return manager;
	}

	static class LocalUploaderManager implements IUploaderManager {

		private volatile UploaderDependencyImpl dependency;
		private final Set<IUploaderTask> cancelled = Collections.synchronizedSet(new HashSet<IUploaderTask>());

		@Override
		public boolean isInitialized() {
			return dependency != null;
		}

		@Override
		public boolean initialize(Context context, UploaderDependencyImpl dependency) {
			this.dependency = dependency;
			return true;
		}

		@Override
		public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, final Handler handler) {
			if (dependency == null || task == null) {
				return false;
			}
			cancelled.remove(task);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = null;
					String error = null;
					try {
						url = copy(task);
					} catch (IOException e) {
						error = e.getMessage();
					}
					final String fileUrl = url;
					final String info = error;
					Runnable report = new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}
							if (cancelled.remove(task)) {
								listener.onCancel(task);
							} else if (fileUrl != null) {
								listener.onSuccess(task, fileUrl);
							} else {
								listener.onFailure(task, "300", info);
							}
						}
					};
					if (handler != null) {
						handler.post(report);
					} else {
						report.run();
					}
				}
			}, "uploader").start();
			return true;
		}

		@Override
		public boolean cancelAsync(IUploaderTask task) {
			return task != null && cancelled.add(task);
		}

		private String copy(IUploaderTask task) throws IOException {
			File src = new File(task.getFilePath());
			if (!src.isFile()) {
				throw new IOException("no such file: " + src);
			}
			String appKey = dependency.getEnvironment() == null ? null : dependency.getEnvironment().getAppKey();
			File dir = new File(dependency.getContext().getCacheDir(), "uploader" + File.separator
					+ (appKey == null || appKey.isEmpty() ? "default" : appKey) + File.separator + task.getBizType());
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("can't create " + dir);
			}
			String suffix = task.getFileType() == null ? "" : task.getFileType();
			File dst = new File(dir, System.currentTimeMillis() + "_" + src.getName() + suffix);
			InputStream in = new FileInputStream(src);
			try {
				OutputStream out = new FileOutputStream(dst);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return dst.toURI().toString();
		}
	}
}
