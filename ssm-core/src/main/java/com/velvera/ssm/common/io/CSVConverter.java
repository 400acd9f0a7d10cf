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

    public CSVConverter() {

    }

    /**
     * Columns appear in the order they were added, in both the header and every row.
     */
    private ArrayList<AbstractCSVColumn<?>> columnList = new ArrayList<>();

    /**
     * AbstractCSVColumn is the base class of {@link #CSVConverter} inner class.
     * Must not be used by itself, plz refer to {@link #CSVColumn} to see how to
     * use it properly.
     * @param <T> class type to use when converting a single object to CSV delimited. 
     */
    public static abstract class AbstractCSVColumn<T> implements Serializable {

        private static final long serialVersionUID = -6817447157882473865L;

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

        /**
         * Must implement this method when extend this class. Plz refer to
         * {@link #CSVColumn} for more details.
         */
        public abstract String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException;
    }

    /**
     * Used to represent a csv column of which the value is a simple value or a
     * string. The {@link #headerName} and {@link #propertyName} represent the
     * name of csv header and field name of a object respectively. The getValue
     * method use reflection to read the field of the object and return the
     * value converted to string.
     *
     * @param <T> class type. The type of object being converted to CSV string.
     */
    public static class CSVColumn<T> extends AbstractCSVColumn<T> {

        private static final long serialVersionUID = 1394390692030513735L;

        public CSVColumn(String headerName) {
            super(headerName, headerName);
        }

        public CSVColumn(String headerName, String propertyName) {
            super(headerName, propertyName);
        }

        @Override
        public String getValue(T object) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
            Field field = null;
            Class<?> tmpClass = object.getClass();
            // for finding super class's fields
            NoSuchFieldException exception = new NoSuchFieldException("Failed to fetch field.");
            // Walks from the object's class up to, but not including, Object. The nearest
            // declaration wins, so a subclass field hides a superclass field of the same name. If
            // no class declares it, the last NoSuchFieldException is thrown.
            while ((field == null) && !tmpClass.equals(Object.class)) {
                try {
                    field = tmpClass.getDeclaredField(propertyName);
                } catch (NoSuchFieldException e) {
                    exception = e;
                } finally {
                    tmpClass = tmpClass.getSuperclass();
                }
            }
            if (field != null) {
                // Allows reading private fields.
                field.setAccessible(true);
                if (field.get(object) == null) {
                    return null;
                } else {
                    return field.get(object).toString();
                }
            } else {
                throw exception;
            }
        }
    }

    public void addColumn(AbstractCSVColumn<?> column) {
        columnList.add(column);
    }

    /**
     * Convert a list of objects to a CSV file.
     *
     * @param <T> class type
     * @param file The output file.
     * @param list the javabeans to be converted.
     * @return a csv format file consists of the javabeans' information.
     * @throws IOException throw when file I/O error.
     */
    public <T> File listToCSVFile(File file, List<T> list) throws IOException {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            //the first line contains all the titles.
            StringBuffer sb = new StringBuffer();
            // Header names are written as they are, without quoting.
            for (AbstractCSVColumn<?> column : columnList) {
                sb.append(column.headerName);
                sb.append(",");
            }
            //strip the last ",".
            sb.deleteCharAt(sb.length() - 1);
            //append the newline
            sb.append("\r\n");
            //write in one line for each obj.
            for (T t : list) {
                sb.append(convertObjectToCSV(t));
                sb.append("\r\n");
            }
            // The whole file is built in memory and written in one call.
            bw.write(sb.toString());
        } finally {
            Cleaner.close(bw);
            Cleaner.close(fos);
        }
        return file;
    }

    /**
     * Convert a single object to a CSV string.
     *
     * @param <T> the type of object be convert
     * @param object the object to be converted.
     * @return a string represent this object in csv format.
     */
    @SuppressWarnings("unchecked")
    private <T> String convertObjectToCSV(T object) {
        StringBuffer sb = new StringBuffer();
        for (AbstractCSVColumn column : columnList) {
            try {
                // if the value is null, print nothing in csv field => directly append a ",".
                if (column.getValue(object) == null) {
                    sb.append(",");
                } else {
                    // quote each value to enable displaying commas or other unknown characters.
                    sb.append("\"" + column.getValue(object).replace("\"", "\"\"") + "\"");
                    sb.append(",");
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                sb.append(",");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                sb.append(",");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                sb.append(",");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                sb.append(",");
            }
        }
        //strip the last commas.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
