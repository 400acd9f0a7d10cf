package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.common.SsmHomeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

/**
 * Base of the performance-data dumpers: rows read from a table are collected in mBeanList and
 * written as CSV (header from appendHearer, one line per row from appendContent) to the file
 * named by getOutputPath. A file holds at most MAX_ROWS_PER_FILE rows; after that the index
 * goes up and the next rows go to a new file. With writing switched off, writeFile does nothing.
 */
public abstract class abstractDumpDataToFile {

    /** Rows collected before they are written out. */
    protected static final int FLUSH_SIZE = 10000;

    /** Rows in one CSV file before the next index is started. */
    protected static final int MAX_ROWS_PER_FILE = 500000;

    /** Folder of the CSV files, ending with a separator: <SSM home>/backup/. */
    protected String outputPath;

    /** Date of the run, yyyyMMdd, part of every file name. */
    protected String today;

    /** Rows collected but not yet written. */
    protected List mBeanList;

    /** Set by a subclass before its last writeFile call of a window, so that call writes everything out. */
    protected boolean overtrigger = false;

    private String outputFileName;
    private boolean isWriteFile = true;
    private int index = 0;
    private int rowsInFile = 0;

    protected abstractDumpDataToFile() {
        outputPath = SsmHomeUtil.getPath("backup") + File.separator;
        today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Full path of the CSV file the next rows go to. */
    public abstract String getOutputPath();

    /** The CSV header line, with its line end. */
    public abstract String appendHearer();

    /** One CSV line, with its line end, for a row of the dumped table. */
    public abstract String appendContent(Object bean);

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setIsWriteFile(boolean isWriteFile) {
        this.isWriteFile = isWriteFile;
    }

    public boolean isWriteFile() {
        return isWriteFile;
    }

    /** Index of the current file, starting at 0. */
    public int getIndex() {
        return index;
    }

    /**
     * Collects the rows and writes them out once FLUSH_SIZE rows are held or overtrigger is set
     * (overtrigger is cleared after that write). The entity class is that of the rows.
     */
    @SuppressWarnings("unchecked")
    public void writeFile(List aList, Class aClass) throws IOException {
        if (!isWriteFile) {
            return;
        }
        if (aList != null) {
            mBeanList.addAll(aList);
        }
        if (mBeanList.size() >= FLUSH_SIZE || overtrigger) {
            flush();
            overtrigger = false;
        }
    }

    /**
     * Number of day windows between the two dates: the calendar days from the day of aMinDate to
     * the day of aEndDate (0 when both fall on the same day).
     */
    public int subtractionDay(Date aMinDate, Date aEndDate) {
        ZoneId zone = ZoneId.systemDefault();
        long days = ChronoUnit.DAYS.between(aMinDate.toInstant().atZone(zone).toLocalDate(),
                aEndDate.toInstant().atZone(zone).toLocalDate());
        return (int) Math.max(0, days);
    }

    private void flush() throws IOException {
        int pos = 0;
        while (pos < mBeanList.size()) {
            if (rowsInFile >= MAX_ROWS_PER_FILE) {
                index++;
                rowsInFile = 0;
            }
            Path file = Paths.get(getOutputPath());
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            boolean isNew = !Files.exists(file);
            int end = Math.min(mBeanList.size(), pos + (MAX_ROWS_PER_FILE - rowsInFile));
            try (BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                if (isNew) {
                    writer.write(appendHearer());
                }
                for (int i = pos; i < end; i++) {
                    writer.write(appendContent(mBeanList.get(i)));
                }
            }
            rowsInFile += end - pos;
            pos = end;
        }
        mBeanList.clear();
    }
}
