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
 * This class performs various operations on POJO classes.
 *
 */
public class BeanUtil {

    private static Logger logger = LoggerFactory.getLogger(BeanUtil.class);

    /**
     * Write the object's public fields to the XMLfile.
     * 
     * @param aObject
     *            The object to be write to file.
     * @param filename
     *            The file name.
     * @param <T>
     *            The generic type.
     */
    public static <T> void writeToXML(T aObject, String filename) {

        // Missing parent folders are created first. Any failure is rethrown as UnhandledException.
        File file = new File(filename);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            FileUtil.createFolder(file.getParent());
        }

        try {
            FileUtil.create("", filename);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }

        // File not found exception thrown, need set it to finally section.
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates existing content before the lock is taken in
            // writeToXML(T, FileOutputStream).
            fos = new FileOutputStream(filename);
            writeToXML(aObject, fos);
        } catch (FileNotFoundException e) {
            throw new UnhandledException(e);
        } finally {
            Cleaner.close(fos);
        }
    }

    private static XMLEncoder createXMLEncoder(OutputStream outStream) {
        XMLEncoder encoder = new XMLEncoder(outStream);
        // XMLEncoder normally reports an encoding error and carries on. This listener makes
        // writeObject or close throw UnhandledException instead.
        encoder.setExceptionListener(exception -> {
            throw new UnhandledException(exception);
        });

        return encoder;
    }

    private static XMLDecoder createXMLDecoder(InputStream inputStream) {
        XMLDecoder decoder = new XMLDecoder(inputStream);
        decoder.setExceptionListener(exception -> {
            throw new UnhandledException(exception);
        });

        return decoder;
    }

    /**
     * Write the object's public fields to the FileOutputStream.
     * 
     * @param aObject
     *            The object to be write to file.
     * @param fos
     *            File output stream.
     * @param <T>
     *            The template.
     */
    public static <T> void writeToXML(T aObject, FileOutputStream fos) {

        XMLEncoder encoder = null;
        try {
            // lock() blocks until this process holds an exclusive lock on the whole file.
            FileLock lock = fos.getChannel().lock();
            logger.info("File Lock={}", lock);

            if (lock == null) {
                logger.warn("Can't create file lock.");
                throw new UnhandledException("Can't create file lock.");
            }

            encoder = createXMLEncoder(new BufferedOutputStream(fos));
            encoder.writeObject(aObject);
            // The buffered output reaches the file here, while the lock is held.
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
            // Closing the encoder also closes fos and its channel. That releases the lock even
            // when an exception skipped release(), and it leaves the caller's stream closed.
            if (encoder != null) {
                encoder.close();
            }
        }
    }

    /**
     * Write the object's public fields to the String.
     * 
     * @param aObject
     *            The object to be write to String.
     * @param <T>
     *            The generic type.
     * @return The String value.
     */
    public static <T> String writeAsString(T aObject) {

        // close() must run before toByteArray because it writes the closing tags and flushes.
        // XMLEncoder writes UTF-8 by default, matching the decoding below.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        XMLEncoder encoder = createXMLEncoder(bo);
        encoder.writeObject(aObject);
        encoder.close();

        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Read the object from the XML filename.
     * 
     * @param aClass
     *            The class type.
     * @param filename
     *            The XML file.
     * @param <T>
     *            The type.
     * @return The object.
     * @throws FileNotFoundException
     *             File not found.
     */
    public static <T> T readObjectFromXML(Class<T> aClass, String filename) throws FileNotFoundException {

        // Only the first object in the file is read. A root object of another type makes cast
        // throw ClassCastException.
        XMLDecoder decoder = createXMLDecoder(new BufferedInputStream(new FileInputStream(filename)));

        T o = aClass.cast(decoder.readObject());
        decoder.close();

        return o;
    }

    /**
     * Read object from a file with NIO.
     * 
     * @param aClass
     *            The object class.
     * @param aFileName
     *            The file name.
     * @param <T>
     *            The generic type.
     * @return The instance or null.
     */
    public static <T> T readObjectWithNIO(Class<T> aClass, String aFileName) {

        FileInputStream ios = null;
        try {
            ios = new FileInputStream(aFileName);
            ScatteringByteChannel scatteringByteChannel = ios.getChannel();

            // The file is read in 10-byte chunks into a fresh buffer each round, so a 25-byte file
            // takes reads of 10, 10 and 5. The loop ends when read returns 0 or -1.
            ByteBuffer ibb = ByteBuffer.allocate(10);

            int h = 0;
            List<Byte> byteList = new ArrayList<>();

            while ((h = scatteringByteChannel.read(ibb)) > 0) {

                byte[] ba = ibb.array();
                for (int i = 0; i < h; ++i) {
                    byteList.add(Byte.valueOf(ba[i]));
                }

                ibb = ByteBuffer.allocate(10);
            }

            // An empty file raises EOFException, which the catch rethrows as RuntimeException.
            if (byteList.size() == 0) {
                throw new EOFException();
            }

            return aClass.cast(Converter.byteArrayToObject(byteList.toArray(new Byte[0])));

        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(ios);
        }
    }

    /**
     * Write object to file with NIO.
     * 
     * @param aObj
     *            The object.
     * @param aFileName
     *            The file name.
     */
    public static void writeObjectWithNIO(Object aObj, String aFileName) {

        // Serialization runs before the file is opened and truncated.
        ByteBuffer bb = getByteBuffer(aObj);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(aFileName);

            // A single write may not drain the buffer. The loop ends when write returns 0 because
            // no bytes remain.
            GatheringByteChannel gatheringByteChannel = fos.getChannel();
            // Make sure all buffer is written.
            while (gatheringByteChannel.write(bb) > 0) {
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            Cleaner.close(fos);
        }
    }

    /**
     * Write object to file with NIO.
     * 
     * @param aObj
     *            The object.
     * @param fos
     *            The file output stream.
     */
    public static void writeObjectWithNIO(Object aObj, FileOutputStream fos) {

        // The caller owns fos: it is neither locked nor closed here.
        ByteBuffer bb = getByteBuffer(aObj);
        try {

            GatheringByteChannel gatheringByteChannel = fos.getChannel();
            // Make sure all buffer is written.
            while (gatheringByteChannel.write(bb) > 0) {
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get byte buffer.
     * 
     * @param obj
     *            The object.
     * @return The byte buffer.
     */
    private static ByteBuffer getByteBuffer(Object obj) {
        byte[] sb = Converter.objectToByteArray(obj);
        return ByteBuffer.wrap(sb);
    }

}
