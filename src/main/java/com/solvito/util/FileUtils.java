/*
 * File helpers for external storage: a mount check, writing a stream to a file, copying one file,
 * and moving a directory tree. All of the copying goes through copy.
 */
package com.solvito.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public FileUtils() {
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 将输入流写入dir+fileName(dir须以"/"结尾), 失败返回null
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// The mkdirs result is ignored. If the folder still does not exist, opening the stream
			// throws and null is returned.
			new File(dir).mkdirs();
			file = new File(dir + fileName);
			output = new FileOutputStream(file);
			copy(input, output);
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the partly written file so callers never get a truncated one. The input
			// stream is left for the caller to close.
			if (file != null)
				file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把应用数据目录下的文件复制到SD卡
	 */
	public static boolean copydataFiletoSdcard(String fromPath, String toPath) {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(fromPath);
			output = new FileOutputStream(toPath);
			copy(input, output);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把srcDir下的文件剪切到destDir
	 */
	public static void doCopy(File srcDir, File destDir) throws IOException {
		File[] files = srcDir.listFiles();
		// listFiles gives null when srcDir is not a readable directory, and then nothing is copied
		// or deleted.
		if (files == null)
			return;
		destDir.mkdirs();
		for (File file : files) {
			File dest = new File(destDir, file.getName());
			if (file.isDirectory()) {
				// Recurses first. The emptied subdirectory is then removed by the file.delete
				// below.
				doCopy(file, dest);
			} else {
				InputStream input = new FileInputStream(file);
				OutputStream output = null;
				try {
					output = new FileOutputStream(dest);
					copy(input, output);
				} finally {
					input.close();
					if (output != null)
						output.close();
				}
			}
			// A source file is deleted only after its copy has closed without an exception. An
			// IOException stops the walk, and files already moved stay moved.
			file.delete();
		}
	}

	private static void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4 * 1024];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
		// Flushes but does not close. Callers close both streams.
		output.flush();
	}
}
