/*
 * Manages a hidden cache folder on external storage: it creates the folder, writes PNG images and
 * text files into it, reads text back, looks files up and deletes them. A lookup through
 * isFileExist treats any entry older than a day as expired and deletes it, unless its name equals
 * strUserLogFileName, so deleteFile sees an expired file as already gone. Every path is rebuilt
 * from the external storage root on each call. Several methods log or swallow exceptions, while
 * saveImage passes its IOException on.
 */
package xstream.android.loyalone.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

public class SdCardOperations {

	String strGreenDirectory = ".Akela Vendor Logos Temporary Cache";

	String strUserLogFileName = "userLog.xml";

	public void trimCache(Context context) {
		try {
			File greenCache = new File(Environment.getExternalStorageDirectory() + "/" + strGreenDirectory);
			deleteDir(greenCache);
		} catch (Exception ex) {
			Log.e("SdCardOperations", "Exception:" + ex.getMessage());
		}
	}

	/**
	 * Works depth-first and stops at the first child that cannot be deleted, returning false and
	 * leaving the rest in place; a plain file is deleted directly by the last line.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public void createDirectory() {
		File fSdCardDirectory = new File(Environment.getExternalStorageDirectory(), strGreenDirectory + "/");
		if (!fSdCardDirectory.exists()) {
			fSdCardDirectory.mkdirs();
		}
	}

	public void saveImage(Bitmap bitmap, String strImageName, ContentResolver contentresolver) throws IOException {
		File root = new File(Environment.getExternalStorageDirectory(), strGreenDirectory);
		if (!root.exists()) {
			root.mkdirs();
		}
		String path = Environment.getExternalStorageDirectory().toString();
		File file = new File(path, strGreenDirectory + "/" + strImageName);
		OutputStream output = new FileOutputStream(file);
		// PNG is lossless, so Bitmap.compress ignores the quality value 85 here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
		output.close();
	}	

	public boolean isDirExist(File file) {
		return file.exists();
	}

	/**
	 * The parameter hides the field of the same name, so the name passed in is what gets deleted.
	 */
	public void deleteLogFile(String strUserLogFileName) {
		deleteFile(strUserLogFileName);
	}

	public void deleteFile(String strFileName) {
		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/" + strGreenDirectory + "/" + strFileName);
			// isFileExist may delete an expired file itself and return null, so this delete runs
			// only for a file that is present and less than a day old.
			if (isFileExist(strFileName) != null) {
				file.delete();
			}
		} catch (Exception ex) {
			Log.e("SdCardOperations", "Exception:" + ex.getMessage());
		}
	}

	public void deleteGreenCache() {
		try {
			File greenCache = new File(Environment.getExternalStorageDirectory() + "/" + strGreenDirectory);
			// listFiles returns null when the folder is missing, and the loop then throws a
			// NullPointerException, which is caught and logged.
			File[] fileList = greenCache.listFiles();
			for (File file : fileList) {
				deleteFile(file.getName());
			}
			// A directory delete succeeds only when it is empty, so anything deleteFile skipped
			// keeps the folder in place.
			greenCache.delete();
		} catch (Exception ex) {
			Log.e("SdCardOperations", "Exception:" + ex.getMessage());
		}
	}

	/**
	 * Returns the entry whose name matches exactly and is still fresh, or null if there is none,
	 * if it has expired and been deleted, or on any error.
	 */
	public File isFileExist(String strFileName) {
		try {
			File images = new File(Environment.getExternalStorageDirectory() + "/" + strGreenDirectory);
			if (isDirExist(images)) {
				File[] imagelist = images.listFiles();
				for (File file : imagelist) {
					if (strFileName.compareTo(file.getName()) == 0) {
						Long lastMod = file.lastModified();
						Long currTime = System.currentTimeMillis();
						// The difference is in milliseconds: a file last modified 25 hours ago
						// gives 90,000,000, which is over 86,400,000, so it is deleted and null is
						// returned.
						Long dif = currTime - lastMod;
						// Cached files older than a day are dropped, except the user log
						if (dif > 1000 * 60 * 60 * 24 && file.getName().compareTo(strUserLogFileName) != 0) {
							file.delete();
							file = null;
						}
						return file;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("SdCardOperations", "Exception:" + ex.getMessage());
		}
		return null;
	}

	public void saveFile(String strFileName, String strFileContent) {
		try {
			File root = new File(Environment.getExternalStorageDirectory(), strGreenDirectory);
			
			if (!root.exists()) {
				root.mkdirs();				
				root.createNewFile();
			}
			File file = new File(root, strFileName);

			// Without an append flag, FileWriter truncates any existing file, so the content
			// replaces what was there.
			FileWriter writer = new FileWriter(file);
			writer.append(strFileContent);
			writer.flush();
			writer.close();
		} catch (IOException e) {

		}
	}

	/**
	 * Lines are joined with no separators, so "a\nb" reads back as "ab"; a missing or unreadable
	 * file gives "".
	 */
	public String readFile(String strFileName) {
		File root = new File(Environment.getExternalStorageDirectory(), strGreenDirectory + "/" + strFileName);
		String str = "", strXml = "";
		try {
			BufferedReader infile = new BufferedReader(new FileReader(root));
			while ((str = infile.readLine()) != null) {
				strXml += str;
			}
			infile.close();
		} catch (IOException e) {
		}
		return strXml;
	}
}
