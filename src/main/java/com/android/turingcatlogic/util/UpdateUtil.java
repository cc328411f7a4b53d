package com.android.turingcatlogic.util;

import Communication.log.Logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateUtil {

	// 通过su执行命令, 需要root权限
	public static int execRootCmdSilent(String cmd) {
		// Stays -1 if su can't be started or the wait fails. Otherwise it holds su's exit code,
		// and a bare "exit" passes on the status of cmd.
		int result = -1;
		DataOutputStream dos = null;

		try {
			Process p = Runtime.getRuntime().exec("su");
			dos = new DataOutputStream(p.getOutputStream());

			dos.writeBytes(cmd + "\n");
			dos.flush();
			// Without exit the su shell keeps reading stdin and waitFor() never returns.
			dos.writeBytes("exit\n");
			dos.flush();
			p.waitFor();
			result = p.exitValue();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Runtime.exec splits cmd on whitespace with no shell, so pipes and quotes aren't interpreted.
	 * Output lines are joined with no separator, and defaultStr replaces empty output or a
	 * failure.
	 */
	public static String execCmd(String cmd, String defaultStr) {
		String strRet = "";
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			is = p.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			while (true) {
				String line = br.readLine();
				if (line != null) {
					sb.append(line);
				} else {
					strRet = sb.toString();
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (TextUtils.isEmpty(strRet)) {
			strRet = defaultStr;
		}
		return strRet;
	}

	public static String getSystemProperty(Context ctx, String key, String defaultValue) {
		String propertyValue = defaultValue;
		try {
			ClassLoader cl = ctx.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = cl.loadClass("android.os.SystemProperties");
			// 参数类型
			@SuppressWarnings("rawtypes")
			Class[] paramTypes = { String.class, String.class };
			Method get = SystemProperties.getMethod("get", paramTypes);
			// 参数
			Object[] params = { key, defaultValue };
			// get is static, so the target passed to invoke is ignored. defaultValue is returned
			// when the property is unset or reflection throws.
			propertyValue = (String) get.invoke(SystemProperties, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return propertyValue;
	}

	public static int getCurrentVersionCode(Context context) {
		// Returns 0 (or "" for the name below) if the own package isn't found.
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getCurrentVersionName(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static PackageInfo getPackageInfoFromApk(Context mContext, String path) {
		PackageManager packMan = mContext.getPackageManager();
		// The result is null when the file can't be parsed as a package.
		PackageInfo packInfo = packMan.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		return packInfo;
	}

	/**
	 * update 解压zip
	 *
	 * @throws IOException
	 */
	public static void unZip(String inDir, String outputDirectory) throws IOException {
		// A 1 MiB buffer is reused for every entry.
		final int BUFFER = 1024 * 1024;
		File file = new File(outputDirectory);
		if (!file.exists())
			file.mkdirs();

		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(inDir));
		try {

		ZipEntry zipEntry = zipInputStream.getNextEntry();
		byte[] b = new byte[BUFFER];
		while (zipEntry != null) {
			// 跳过会解压到目标目录之外的条目
			if (!isInsideDirectory(file, zipEntry.getName())) {
				zipEntry = zipInputStream.getNextEntry();
				continue;
			}
			if (!zipEntry.isDirectory()) {
				File outFile = new File(outputDirectory + File.separator + zipEntry.getName());
				Logger.d("update zip 解压 文件路径", outFile.getPath());

				// Parent folders are created here, since the archive may lack directory entries.
				outFile.getParentFile().mkdirs();
				outFile.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(outFile);
				try {

				int len;
				while ((len = zipInputStream.read(b)) > 0) {
					fileOutputStream.write(b, 0, len);
				}
				} finally {
					fileOutputStream.close();
				}
			} else {
				File outFile = new File(outputDirectory + File.separator + zipEntry.getName());
				// mkdirs also creates any missing parent folders.
				outFile.mkdirs();
			}

			zipEntry = zipInputStream.getNextEntry();
		}

		} finally {
			zipInputStream.close();
		}
	}

	private static boolean isInsideDirectory(File directory, String entryName) throws IOException {
		// The trailing separator keeps "/out2/x" from counting as inside "/out".
		String dirPath = directory.getCanonicalPath() + File.separator;
		String entryPath = new File(directory, entryName).getCanonicalPath();
		return entryPath.startsWith(dirPath);
	}
}
