package com.velvera.ssm.tmhealth.config;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.tmhealth.model.MBConfigFileHandler;
import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.MBConfigParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MB config file factory class.
 */
public class MBConfigFactory {
    private static Logger logger = LoggerFactory.getLogger(MBConfigFactory.class);

    /**
     * Only static factory methods; no instances.
     */
    private MBConfigFactory() {
    }

    /**
     * Reads the configuration which was defined in V1 file.
     *
     * @param path path to a V1 config file.
     * @return The parsed configuration.
     */
    public static IMotherboardConfig read(String path) {
        // The cast relies on MBConfigFileHandler's read result being an IMotherboardConfig; any
        // other result throws ClassCastException here.
        return (IMotherboardConfig) new FileLockHandler(new
                MBConfigFileHandler(), path)
                .read();
    }

    /**
     * Reads V1 config file.
     *
     * @param path The path of V1 file.
     * @param key  The key in V1 file.
     * @return The parsed result of config.
     */
    public static IMotherboardConfig read(String path, String key) {
        FileInputStream fis = null;

        try {
            // A missing file surfaces as an unchecked RuntimeException wrapping
            // FileNotFoundException, so callers declare no checked exception.
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

        // The stream opened here is closed by read(InputStream, String) when it closes the reader
        // wrapping it.
        return read(fis, key);
    }

    /**
     * Feeds lines to a parser for the given key until the parser reaches EndState or input runs
     * out. Returns whatever motherboard the parser built. The caller's stream is closed before
     * returning.
     */
    public static IMotherboardConfig read(InputStream inputStream, String key)
    {
        BufferedReader read = null;
        InputStreamReader reader = null;

        MBConfigParser parser = new MBConfigParser(key);
        logger.debug("parse config and find {}, {}.", key, inputStream);
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new InputStreamReader(inputStream);
            read = new BufferedReader(reader);

            String tmp = null;
            while ((tmp = read.readLine()) != null) {
                parser.parse(tmp);

                // Stop as soon as the section for the key is done, so later lines are never read
                // or parsed.
                if (parser.getState() instanceof EndState) {
                    break;
                }
            }

            logger.debug("Parse finish...");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the caller's
            // InputStream.
            Cleaner.close(read);
            Cleaner.close(reader);
        }

        return parser.getMotherboard();
    }
}
