/*
 * Writes a list of objects to a UTF-8 CSV file, one column per added AbstractCSVColumn in the
 * order they were added. A header line of the column header names is followed by one line per
 * item, each ended with CRLF; the whole text is built in memory and written in one call. CSVColumn
 * reads each cell by reflection from a field of the item, searching its class and then its
 * superclasses.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CSVConverter {

    /**
     * Order of addition is the column order in both the header and the rows.
     */
    private ArrayList <AbstractCSVColumn<?>> columnList = new ArrayList <>();

    public void addColumn(AbstractCSVColumn<?> column) {
        columnList.add(column);
    }

    /**
     * @param csvFile
     * @param data
     * @throws IOException 
     */
    public <T> File listToCSVFile(File csvFile, List <T> data) throws IOException {
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            fos = new FileOutputStream(csvFile);
            bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));

            // At least one column is needed: with none, deleting the trailing comma at index -1
            // throws StringIndexOutOfBoundsException.
            StringBuffer strBuf = new StringBuffer();

            // header column
            for (AbstractCSVColumn<?> column : columnList) {
                // Header names are written as given, without quoting or escaping.
                strBuf.append(column.headerName);
                strBuf.append(",");
            }
            strBuf.deleteCharAt(strBuf.length() - 1);
            strBuf.append("\r\n");

            // data row
            for (T item : data) {
                strBuf.append(convertObjectToCSV(item));
                strBuf.append("\r\n");
            }

            bw.write(strBuf.toString());

        } finally {
            // Closing the buffered writer first flushes the buffered text to the stream before it
            // is closed.
            Cleaner.close(bw);
            Cleaner.close(fos);
        }
        return csvFile;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private <T> String convertObjectToCSV(T object) {
        StringBuffer strBuf = new StringBuffer();

        for (AbstractCSVColumn column : columnList) {
            try {
                // A null cell becomes an empty field; any other value is quoted with inner quotes
                // doubled, so He said "hi" becomes "He said ""hi""". getValue is called twice for
                // each non-null cell.
                if (column.getValue(object) == null) {
                    strBuf.append(",");
                } else {
                    strBuf.append("\"" + column.getValue(object).replace("\"", "\"\"") + "\"");
                    strBuf.append(",");
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                strBuf.append(",");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                strBuf.append(",");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                strBuf.append(",");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                strBuf.append(",");
            }
        }
        // Drops the comma after the last cell.
        strBuf.deleteCharAt(strBuf.length() - 1);

        return strBuf.toString();
    }

    public static class CSVColumn<T> extends AbstractCSVColumn<T> {

        private static final long serialVersionUID = 1394390692030513735L;

        public CSVColumn(String headerName) {
            super(headerName, headerName);
        }

        public CSVColumn(String headerName, String propertyName) {
            super(headerName, propertyName);
        }

        /**
         * Walks from the item's runtime class up to, but not including, Object and takes the first
         * field named propertyName, so a subclass field hides a superclass field of the same name.
         * If none matches, the last NoSuchFieldException caught is thrown.
         */
        @Override
        public String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
            Field field = null;
            Class<?> clazz = object.getClass();
            NoSuchFieldException ex = new NoSuchFieldException("Failed to fetch field.");

            while (field == null && !clazz.equals(Object.class)) {
                try {
                    field = clazz.getDeclaredField(propertyName);
                } catch (NoSuchFieldException e) {
                    ex = e;
                }

                // Iterate super class
                clazz = clazz.getSuperclass();
            }

            if (field != null) {
                // Lets private and protected fields be read; the value is turned into text with
                // toString.
                field.setAccessible(true);

                if (field.get(object) == null)
                    return null;
                else
                    return field.get(object).toString();
            }

            throw ex;
        }
    }

    public static abstract class AbstractCSVColumn<T> implements Serializable {

        private static final long serialVersionUID = -6817447157882473865L;

        /**
         * Public and mutable; propertyName equals the header name when only one name is given.
         */
        public String headerName = "";
        public String propertyName = "";

        public AbstractCSVColumn(String headerName) {
            this.headerName = headerName;
            this.propertyName = headerName;
        }

        public AbstractCSVColumn(String headerName, String propertyName) {
            this.headerName = headerName;
            this.propertyName = propertyName;
        }

        public abstract String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException;
    }
}
