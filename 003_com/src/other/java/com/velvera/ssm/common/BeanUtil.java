package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts beans to and from XML with XMLEncoder/XMLDecoder, and to and from serialized bytes over
 * NIO channels. I/O failures are rethrown unchecked.
 */
public class BeanUtil {
	private static Logger logger = LoggerFactory.getLogger(BeanUtil.class);
	
	/**
	 * @param obj it has to be java bean
	 * @param fileName create or open it
	 */
	public static <T> void writeToXML(T obj, String fileName) {
		File f = new File(fileName);
		
		if (f.getParentFile() != null && !f.getParentFile().exists()) {
			FileUtil.createFolder(f.getParent());
		}
		
		try{
			FileUtil.create("", fileName);
		}catch(IOException e1){
			throw new UnhandledException(e1);
		}
		
		FileOutputStream stream = null;
		
		try {
			stream = new FileOutputStream(fileName);
			writeToXML(obj, stream);
		} catch (FileNotFoundException e1) {
			throw new UnhandledException(e1);
		} finally {
			Cleaner.close(stream);
		}
	}
	
	private static XMLEncoder createXMLEncoder(OutputStream os) {
		final XMLEncoder encoder = new XMLEncoder(os);
		// The listener rethrows. Without it, XMLEncoder only reports encoding errors and carries
		// on.
		encoder.setExceptionListener(e -> {throw new UnhandledException(e);});
		return encoder;
	}
	
	private static XMLDecoder createXMLDecoder(InputStream is) {
		final XMLDecoder decoder = new XMLDecoder(is);
		decoder.setExceptionListener(e -> {throw new UnhandledException(e);});
		return decoder;
	}
	
	/**
	 * @param obj it has to be java bean
	 * @param stream opened output stream, locked while writing
	 */
	public static <T> void writeToXML(T obj, FileOutputStream stream){
		XMLEncoder encoder = null;
		
		try {
			// lock blocks until this process holds an exclusive lock on the whole file.
			final FileLock lock = stream.getChannel().lock();
			logger.info("File Lock={}", lock);
			
			if (lock == null) {
				logger.warn("Can't create file lock.");
				throw new UnhandledException("Can't create file lock.");
			}
			
			// Output is buffered and only reaches the file when the encoder is closed, which happens
			// here while the lock is held. Closing the encoder also closes the caller's stream.
			encoder = createXMLEncoder(new BufferedOutputStream(stream));
			encoder.writeObject(obj);
			encoder.close();
			encoder = null;
			if (lock.isValid()) {
				lock.release();
			}
			logger.debug("release lock.");
		} catch (IOException e) {
			logger.warn("Can't create file lock.", e);
			throw new UnhandledException(e);
		} finally {
			if (encoder != null) {
				encoder.close();
			}
		}
	}
	
	public static <T> String writeAsString(T obj) {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		final XMLEncoder encoder = createXMLEncoder(stream);
		encoder.writeObject(obj);
		// close writes the closing XML and flushes. Reading the bytes before close would give an
		// incomplete document.
		encoder.close();
		
		// The bytes are decoded as UTF-8, the charset XMLEncoder writes by default.
		return new String(stream.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * @param c cast type
	 * @param fileName xml file to read
	 * read whole file to object, object need to implements java bean
	 * @return the decoded object
	 */
	public static <T> T readObjectFromXML(Class<T> c, String fileName) throws FileNotFoundException{
		XMLDecoder decoder = createXMLDecoder(new BufferedInputStream(new FileInputStream(fileName)));
		// cast throws ClassCastException if the file holds a different type.
		T t = c.cast(decoder.readObject());
		decoder.close();
		return t;
	}
	
	/**
	 * read whole file to object by NIO, object need to implements java bean.
	 * @param c cast type
	 * @param fileName file to read
	 * @return T
	 */
	public static <T> T readObjectWithNIO(Class<T> c, String fileName) {
		FileInputStream in = null;
		
		try {
			in = new FileInputStream(fileName);
			ScatteringByteChannel channel = in.getChannel();
			// Reads in 10-byte chunks. A fresh buffer is allocated each round, so no flip or clear
			// is needed.
			final int bufferSize = 10;
			ByteBuffer buf = ByteBuffer.allocate(bufferSize);
			int len = -1;
			List<Byte> list = new ArrayList<>();
			
			while ((len = channel.read(buf)) > 0) {
				byte[] data = buf.array();
	            
				for (int i = 0; i < len; i++) {
					list.add(data[i]);
				}
					
				buf = ByteBuffer.allocate(bufferSize);
			}
			
			// An empty file is reported as EOFException, which is then wrapped in RuntimeException
			// below.
			if (list.size() == 0) {
				throw new EOFException();
			}
			
			// The bytes go to Converter.byteArrayToObject. The write methods produce them with
			// Converter.objectToByteArray.
			return c.cast(Converter.byteArrayToObject(list.toArray(new Byte[0])));
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(in);
		}
	}
	
	/**
	 * @param obj it has to be java bean
	 * @param fileName create or open it
	 */
	public static void writeObjectWithNIO(Object obj, String fileName) {
		ByteBuffer byteBuffer = getByteBuffer(obj);
		FileOutputStream fo = null;
		
		try {
			// FileOutputStream truncates an existing file before writing.
			fo = new FileOutputStream(fileName);
			GatheringByteChannel channel = fo.getChannel();
			
			// A single write may send only part of the buffer. The loop ends once write returns 0,
			// meaning nothing is left.
			while (channel.write(byteBuffer)>0) {
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(fo);
		}
	}
	
	/**
	 * @param obj it has to be java bean
	 * @param fo opened output stream to write to
	 */
	public static void writeObjectWithNIO(Object obj, FileOutputStream fo) {
		// The caller owns fo. It is neither closed nor locked here.
		ByteBuffer byteBuffer = getByteBuffer(obj);
		
		try {
			GatheringByteChannel channel = fo.getChannel();
			
			while (channel.write(byteBuffer)>0) {
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static ByteBuffer getByteBuffer(Object obj) {
		byte[] data = Converter.objectToByteArray(obj);
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);
		
		return byteBuffer;
	}
}
