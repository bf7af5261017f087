/*
 * Resolves the app folder under the external storage root and creates it when missing.
 */
package com.dalrara.execution.util;

import android.os.Environment;
import android.util.Log;

import com.dalrara.execution.ExecutionApplication;

import java.io.File;

/**
 * 文件工具。
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * 应用在外部存储上的目录（ExecutionApplication.folderName，如 "/bobai/execution"），
	 * 不存在时创建。创建失败时仍返回该路径。
	 */
	public static File getFolder() {
		File folder = new File(Environment.getExternalStorageDirectory(), ExecutionApplication.folderName);
		// exists() is checked first because mkdirs() also returns false for a folder that already
		// exists, so only a real failure is logged.
		if (!folder.exists() && !folder.mkdirs()) {
			Log.e(TAG, "cannot create folder " + folder.getAbsolutePath());
		}
		return folder;
	}
}
