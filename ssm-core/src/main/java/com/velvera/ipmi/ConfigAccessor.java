package com.velvera.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A properties file of the tool's settings; every change is written back at once.
 */
public class ConfigAccessor {
    private final File file;
    private final Properties properties = new Properties();

    public ConfigAccessor(String directory, String fileName) {
        this.file = new File(directory, fileName);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                MessageCenter.getInstance().put("Cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            MessageCenter.getInstance().put("Cannot write " + file + ": " + e.getMessage());
        }
    }
}
