/*
 * Static helpers for the local file system: creating, copying, renaming and deleting files and
 * folder trees, splitting path strings, reading and writing text and properties files, and listing
 * files recursively through a FileFilter. Folders are made by splitting a path on either slash and
 * calling createDir on each longer prefix in turn, and the file writers and copyFile use that to
 * make missing parents. create, write and append write UTF-8 text, while the remote property
 * methods and the getContent methods use the platform default charset. Failures of mkdir, renameTo
 * and createNewFile are only logged; stream failures propagate as IOException.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil
{
	private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

	/**
	 * Both paths are made canonical before comparing, so "." and ".." segments and symbolic links
	 * are resolved; getCanonicalFile can throw IOException.
	 */
	public static boolean isSamePath(String path1, String path2) throws IOException
	{
		File file1 = new File(path1);
		File file2 = new File(path2);

		return isSamePath(file1.getCanonicalFile(), file2.getCanonicalFile());
	}

	public static boolean isSamePath(File file1, File file2) throws IOException
	{
		return file1.getCanonicalFile().equals(file2.getCanonicalFile());
	}

	/**
	 * Properties.store with an OutputStream writes ISO 8859-1 with Unicode escapes, plus a date
	 * comment line after the empty comment. Parent folders are made only when the file does not
	 * exist yet; an existing file is truncated and replaced.
	 */
	public static void create(Properties p, String path) throws IOException
	{
		if (!isExist(path))
		{
			createParentFolder(path);
		}

		FileOutputStream fs = null;
		try
		{
			fs = new FileOutputStream(path);
			p.store(fs, "");
			fs.flush();
		}
		finally
		{
			Cleaner.close(fs);
		}
	}

	/**
	 * Creates every folder above the last path element, which is taken as the file name. Example:
	 * "out/conf/app.properties" splits into out, conf and app.properties, and "out/" then
	 * "out/conf/" are created with the platform separator. The prefixes must be made in this order
	 * because createDir makes only one level.
	 */
	private static void createParentFolder(String path)
	{
		String[] splitStr = Pattern.compile("(/|\\\\)").split(path);
		StringBuilder accumulator = new StringBuilder();

		for (int i = 0; i < splitStr.length - 1; i++)
		{
			accumulator.append(splitStr[i]).append(File.separatorChar);
			createDir(accumulator.toString());
		}
	}

	/**
	 * Same steps as the Properties overload, but the string is written as UTF-8 text and replaces
	 * any existing content.
	 */
	public static void create(String info, String path) throws IOException
	{
		if (!isExist(path))
		{
			createParentFolder(path);
		}

		OutputStreamWriter writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			writer.write(info);
			writer.flush();
		}
		finally
		{
			Cleaner.close(writer);
		}
	}

	/**
	 * Like createParentFolder but the last element is created as well, so the whole path becomes
	 * folders; a File for the path is returned whether or not creation worked.
	 */
	public static File createFolder(String path)
	{
		String[] splitStr = Pattern.compile("(/|\\\\)").split(path);
		StringBuilder accumulator = new StringBuilder();
		for (int i = 0; i < splitStr.length; i++)
		{
			accumulator.append(splitStr[i]).append(File.separatorChar);
			createDir(accumulator.toString());

		}

		return new File(path);
	}

	/**
	 * mkdir, not mkdirs, is used, so this works only when the parent already exists; a failure is
	 * only logged.
	 */
	private static void createDir(String dirName)
	{
		File f = new File(dirName);
		if (!f.exists())
		{
			if(!f.mkdir())
			{
				logger.error("create file fail:{}",dirName);
			}
		}
	}

	/**
	 * A failed renameTo is logged and not thrown, so the caller cannot tell that it failed.
	 */
	public static void renameFolder(String origin, String target)
	{
		File f = new File(origin);
		if(!f.renameTo(new File(target)))
		{
			logger.error("create file fail:{}",origin);
		}
	}

	public static boolean delete(String path) throws IOException
	{
		File f = new File(path);
		return delete(f);
	}

	public static boolean deleteRetry(String path) throws IOException
	{
		final int MAX_TRIES = 10;
		final long delayInMS = 100;
		return deleteRetry(path, MAX_TRIES, delayInMS);
	}

	/**
	 * Returns false at once, without a try, when the path does not exist. Each failed delete
	 * raises tryCount and sleeps before the next try, and the loop ends after maxTry tries or the
	 * first success. Example with maxTry 10 and delay 100: ten failures mean ten delete calls and
	 * nine sleeps, about 900 ms, then false. If the path vanishes by other means, the last delete
	 * result is returned.
	 */
	public static boolean deleteRetry(String path, int maxTry, long delayInMS) throws IOException
	{
		int tryCount = 0;
		boolean isDeleted = false;

		while (isExist(path))
		{
			isDeleted = delete(path);
			if ((!isDeleted) && (++tryCount < maxTry))
			{
				ThreadUtil.sleep(delayInMS);
				logger.debug("Retry({}) to delete file {}.", tryCount, path);
			}

			if (tryCount >= maxTry)
				break;
			if (isDeleted)
				break;
		}

		return isDeleted;
	}

	/**
	 * Deletes depth first, children before the folder, since File.delete removes only empty
	 * folders. Only the result for f itself is returned; a child that stays behind shows as
	 * f.delete returning false.
	 */
	private static boolean delete(File f) throws IOException
	{
		if (f.isDirectory())
		{
			File[] tempList = f.listFiles();
			for (int i = 0; i < tempList.length; i++)
			{
				delete(tempList[i]);
			}
		}

		return f.delete();
	}

	/**
	 * A folder source is copied as a tree. For a file, an existing folder at desPath receives it
	 * under its own name; any other desPath, existing or not, is used as the target file path.
	 */
	public static void copy(String src, String desPath) throws IOException
	{
		File srcFile = new File(src);

		if (srcFile.isDirectory())
		{
			copyFolder(src, desPath);
		}
		else
		{
			File movetoPath = new File(desPath);
			if (movetoPath.exists() && movetoPath.isDirectory())
			{
				copyFile(new File(src), new File(desPath, srcFile.getName()));
			}
			else
			{
				copyFile(new File(src), new File(desPath));
			}
		}
	}

	public static void copyFolder(String srcFolder, String desFolder) throws IOException
	{
		copyFolder(new File(srcFolder), new File(desFolder));
	}

	/**
	 * Does nothing when the source is missing. The destination folder and its parents are made
	 * first, then each entry is copied, recursing into sub-folders so the tree shape is kept.
	 */
	private static void copyFolder(File folderSrc, File folderDest) throws IOException
	{
		if (!folderSrc.exists())
			return;

		String folderFolderName = folderSrc.getName();

		// Subversion metadata folders are not copied
		if (folderFolderName.equals(".svn"))
			return;

		createFolder(folderDest.getAbsolutePath());

		File[] files = folderSrc.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			String fileName = files[i].getName();
			File newfile = new File(folderDest, fileName);

			if (files[i].isDirectory())
				copyFolder(files[i], newfile);
			else
				copyFile(files[i], newfile);
		}
	}

	/**
	 * Returns without copying when the source is missing or both files resolve to the same
	 * canonical path; opening the output on the source itself would truncate it before it is read.
	 */
	public static void copyFile(File src, File des) throws IOException
	{
		if (!src.exists())
			return;

		if (isSamePath(src, des))
			return;

		// The target's parent is found from its absolute path and made if missing, then the empty
		// target file is created.
		if (!des.exists())
		{
			String folderName = getFolderName(des.getAbsolutePath());
			if (!new File(folderName).exists())
				createFolder(folderName);
			if(!des.createNewFile())
			{
				logger.error("create file fail:{}",des.getAbsolutePath());
			}
		}

		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(des);

			// Copies in 1024-byte chunks; opening the output stream replaces any earlier content
			// of the target.
			byte[] buffer = new byte[1024];

			int len;
			while ((len = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, len);
			}
		}
		finally
		{
			Cleaner.close(in);
			Cleaner.close(out);
		}
	}

	public static boolean isExist(String path)
	{
		return new File(path).exists();
	}

	/**
	 * Returns the part up to and including the last separator, or an empty string when there is
	 * none.
	 */
	public static String getFolderName(String path)
	{
		String[] s = divide(path);
		return s[0];
	}

	public static String getFileName(String path)
	{
		String[] s = divide(path);
		return s[1];
	}
	
	/**
	 * Unlike getFolderName, the path is first passed through
	 * StringUtil.replaceWithPlatformFileSeparator and File.getParent then decides, so there is no
	 * trailing separator and the result is null when there is no parent.
	 */
	public static String getFolderFromFile(String path)
	{
		path = StringUtil.replaceWithPlatformFileSeparator(path);
		File file = new File(path);
		return file.getParent();
		
	}

	/**
	 * Splits at the last backslash if there is one, else at the last slash, so a backslash wins
	 * even when a slash comes after it. Examples: "C:/x/y.txt" gives "C:/x/" and "y.txt"; "a\b/c"
	 * gives "a\" and "b/c"; "y.txt" gives "" and "y.txt".
	 */
	private static String[] divide(String path)
	{
		String[] result = new String[2];
		int index = path.lastIndexOf("\\");
		if (index != -1)
		{
			result[0] = path.substring(0, index + 1);
			result[1] = path.substring(index + 1, path.length());
		}
		else if (path.lastIndexOf("/") != -1)
		{
			index = path.lastIndexOf("/");
			result[0] = path.substring(0, index + 1);
			result[1] = path.substring(index + 1, path.length());
		}
		else
		{
			result[0] = "";
			result[1] = path;
		}
		return result;
	}

	/**
	 * The whole file is loaded in the platform default charset; the result is null when the key is
	 * absent, and a missing file throws FileNotFoundException.
	 */
	public static String getRemotePropertyValue(String path, String key) throws IOException
	{
		File file = new File(path);
		BufferedReader br = null;
		Properties properties;
		try
		{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));
			properties = new Properties();
			properties.load(br);

		}
		finally
		{
			Cleaner.close(br);
		}
		return properties.getProperty(key);
	}

	/**
	 * A missing file is first created empty, which also makes its parent folders; the properties
	 * then overwrite it in the platform default charset, the same one the readers use.
	 */
	public static void saveRemotePropertyValue(String path, Properties prop) throws IOException
	{
		if (!isExist(path))
			create("", path);

		BufferedWriter bw = null;
		try
		{
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), Charset.defaultCharset()));
			prop.store(bw, "");

		}
		finally
		{
			Cleaner.close(bw);
		}
	}

	public static Properties getRemotePropertyValue(String path) throws IOException
	{
		File file = new File(path);
		BufferedReader br = null;
		Properties properties;
		try
		{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()));
			properties = new Properties();
			properties.load(br);

		}
		finally
		{
			Cleaner.close(br);
		}
		return properties;
	}

	/**
	 * Returns at most maxNrOfLines lines without their line terminators; zero or a negative limit
	 * gives an empty list, and reading stops once the limit is reached.
	 */
	public static List<String> getContent(final File file, final int maxNrOfLines) throws IOException
	{
		final List<String> result = new LinkedList<String>();

		BufferedReader reader = null;
		Reader fileReader = null;

		try
		{
			String inputLine;
			int nrOfLinesRead = 0;
			fileReader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset());
			reader = new BufferedReader(fileReader);

			while (null != (inputLine = reader.readLine()))
			{
				if (nrOfLinesRead >= maxNrOfLines)
				{
					break;
				}
				result.add(inputLine);
				nrOfLinesRead++;
			}

		}
		finally
		{
			Cleaner.close(reader);
		}
		return result;

	}

	/**
	 * Rebuilds the text line by line and ends every line with "\n", so CRLF and CR endings become
	 * LF and a final newline is added even when the file has none. An empty file gives an empty
	 * string.
	 */
	public static String getContent2(final File file) throws IOException
	{
		final StringBuffer result = new StringBuffer();
		BufferedReader reader = null;
		Reader fileReader = null;

		try
		{
			String inputLine;
			fileReader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset());
			reader = new BufferedReader(fileReader);
			while (null != (inputLine = reader.readLine()))
			{
				result.append(inputLine);
				result.append("\n");
			}
		}
		finally
		{
			Cleaner.close(reader);
		}
		return result.toString();
	}
	
	/**
	 * Keeps the characters exactly, line endings included, reading 8192 characters at a time.
	 */
	public static String getContent(final File file) throws IOException
	{
		final StringBuffer result = new StringBuffer();
		InputStreamReader reader = null;
		try
		{
			final char[] cbuf = new char[8192];
			int length;
			reader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset());
			while ((length = reader.read(cbuf)) > 0)
			{
				result.append(cbuf, 0, length);
			}
		}
		finally
		{
			Cleaner.close(reader);
		}
		return result.toString();
	}

	/**
	 * Opens in append mode; a missing file is created, but its parent folders are not.
	 */
	public static void append(File file, String content) throws IOException
	{
		OutputStreamWriter writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(content);
			writer.flush();
		}
		finally
		{
			Cleaner.close(writer);
		}
	}

	public static void write(File file, String content) throws IOException
	{
		OutputStreamWriter writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			writer.write(content);
			writer.flush();
		}
		finally
		{
			Cleaner.close(writer);
		}
	}

	/**
	 * The filter is applied at each level to both files and folders, so it must accept folders for
	 * the walk to go below the top; folders are walked but never added. A non-folder argument
	 * gives an empty list.
	 */
	public static List<File> listFilesRecusively(File dirFile, FileFilter filter)
	{
		List<File> result = new ArrayList<File>();

		if (!dirFile.isDirectory())
		{
			return result;
		}

		for (File file : dirFile.listFiles(filter))
		{
			if (!file.isDirectory())
			{
				result.add(file);
			}
			else
			{
				result.addAll(listFilesRecusively(file, filter));
			}

		}
		return result;
	}

	/**
	 * Names are matched exactly and case-sensitively; every folder is accepted so the walk can
	 * descend.
	 */
	public static List<File> listFilesRecusivelyByName(File dirFile, final String fileName)
	{
		return listFilesRecusively(dirFile, new FileFilter()
		{
			public boolean accept(File pathname)
			{
				if ((pathname.getName().equals(fileName)) || pathname.isDirectory())
				{
					return true;
				}
				return false;
			}
		});
	}

	public static List<File> listFilesRecusivelyByExt(File dirFile, final String ext)
	{
		return listFilesRecusively(dirFile, new FileExtensionFilter(ext));
	}

	/**
	 * Matches names that end in a dot plus the extension, ignoring case: "XML" becomes ".xml" and
	 * accepts "Config.XML". Folders are accepted so listFilesRecusively can descend.
	 */
	private static class FileExtensionFilter implements FileFilter
	{
		private final String mExtension;

		public FileExtensionFilter(String extension)
		{
			mExtension = "." + extension.toLowerCase();
		}

		public boolean accept(File file)
		{
			if (file.getName().toLowerCase().endsWith(mExtension) || file.isDirectory())
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * Drops the first two characters when the path is longer than three and has ":\" or ":/" at
	 * positions 1 and 2, or starts with two backslashes. Examples: "C:\data\a.txt" gives
	 * "\data\a.txt" and "\\host\share" gives "host\share", while "C:\" and null come back
	 * unchanged.
	 */
	public static String removeDriverLetter(String file)
	{
		if (null == file)
			return file;
		
		if(file.length()>3 &&  (file.substring(1, 3).equalsIgnoreCase(":\\") || file.substring(1, 3).equalsIgnoreCase(":/")||file.startsWith("\\\\")))
			return file.substring(2);
		else
			return file;
		
	}
	
	/**
	 * The array is sized from file.length() and filled in a loop because read may return fewer
	 * bytes than asked; if the stream ends before the array is full an IOException is thrown. The
	 * stream is closed in every case.
	 */
	public static byte[] getBytesFromFile(File file) throws IOException
	{
        InputStream is = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int)file.length()];

            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                   && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "+file.getName());
            }

            return bytes;
        } finally {
            is.close();
        }
    }

	/**
	 * File.createTempFile reserves a unique name by creating an empty file in the default temp
	 * directory, with the nanoTime value as suffix. Failures of either later step are only logged
	 * and the File is returned anyway, so it may not be a folder.
	 */
	public static File createTempFolder() throws IOException
	{
		File temp = File.createTempFile("temp", Long.toString(System.nanoTime()));

		// Replace the temp file with a folder of the same name
		if (temp.exists() && !delete(temp))
		{
			logger.warn("Delete Temp folder failed.");
		}
		else if (!temp.mkdir())
		{
			logger.warn("Create Temp folder failed.");
		}
		
		return temp;
    }

}
