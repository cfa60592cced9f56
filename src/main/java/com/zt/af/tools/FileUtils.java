package com.zt.af.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
	/**
	 * 文件内容，读取失败时为""
	 */
	public static String readFile(String path) {
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			InputStream in = new FileInputStream(file);
			try {
				int off = 0, n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
					off += n;
				return new String(data, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}
}
