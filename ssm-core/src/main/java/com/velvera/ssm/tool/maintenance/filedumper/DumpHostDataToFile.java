/*
 * Exports one instance's raw host performance rows, which include check id and return code, to CSV
 * and deletes them afterward. execute takes the oldest stored date before the given end date and
 * steps through the range one day at a time. process1DayData repeatedly fetches that day's rows,
 * passes them to the inherited writeFile, and deletes them. appendHearer and appendContent define
 * the thirteen CSV columns, and getOutputPath builds the file name with the base class's index.
 */
package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.dao.perfdata.IHostPerfData;
import com.velvera.ssm.dao.persistent.po.SsmHostPerfdataRaw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpHostDataToFile extends abstractDumpDataToFile {
    private static Logger logger = LoggerFactory.getLogger(DumpHostDataToFile.class);
    private String outputFileName = "hostPerfRawData";
    /**
     * Entity class that points every DAO call at the raw host table.
     */
    private Class aClass = SsmHostPerfdataRaw.class;

    public DumpHostDataToFile() {
        // Sets up the inherited mBeanList before writing starts.
        mBeanList = new ArrayList();
        setOutputFileName(outputFileName);
    }

    public void setWriteFile(boolean isWriteFile) {
        setIsWriteFile(isWriteFile);
    }

    @Override
    public String getOutputPath() {
        // For example, with today T and index 1, the result is outputPath plus
        // hostPerfRawData_T_1.csv.
        return outputPath + outputFileName + "_" + today + "_" + getIndex() + ".csv";
    }

    @Override
    public String appendHearer() {
        StringBuilder builder = new StringBuilder();
        // Thirteen columns, in the same order as the values written by appendContent.
        builder.append("HOST_PERFDATA_RAW_ID,");
        builder.append("INSTANCE_ID,");
        builder.append("HOST_OBJECT_ID,");
        builder.append("HOSTCHECKS_ID,");
        builder.append("NAME,");
        builder.append("MEASUREMENT_DATE,");
        builder.append("CURRENT_VALUE,");
        builder.append("MIN_VALUE,");
        builder.append("MAX_VALUE,");
        builder.append("WARN_VALUE,");
        builder.append("CRIT_VALUE,");
        builder.append("UOM,");
        builder.append("RETURN_CODE" + "\r\n");
        return builder.toString();
    }

    @Override
    public String appendContent(Object bean) {
        StringBuilder builder = new StringBuilder();
        SsmHostPerfdataRaw mbean = (SsmHostPerfdataRaw) bean;
        // A null value becomes the word null through string concatenation; each line ends in CRLF.
        builder.append(mbean.getHostPerfdataRawId() + ",");
        builder.append(mbean.getInstanceId() + ",");
        builder.append(mbean.getHostObjectId() + ",");
        builder.append(mbean.getHostchecksId() + ",");
        builder.append(mbean.getName() + ",");
        builder.append(mbean.getMeasurementDate() + ",");
        builder.append(mbean.getCurrentValue() + ",");
        builder.append(mbean.getMinValue() + ",");
        builder.append(mbean.getMaxValue() + ",");
        builder.append(mbean.getWarnValue() + ",");
        builder.append(mbean.getCritValue() + ",");
        builder.append(mbean.getUom() + ",");
        builder.append(mbean.getReturnCode() + "\r\n");

        return builder.toString();
    }

    public void execute(IHostPerfData perfHostDataDao, Integer aInstance, Date aEndDate) throws IOException {
        Date minDate = perfHostDataDao.getHostPerfRawMinDate(aInstance, aEndDate, aClass);
        if (null == minDate) {
            //The object does not have any history records in the host perf raw data table
            return;
        }
        minDate = perfHostDataDao.getHostPerfRawMinDate(aInstance, aEndDate, aClass);
        // subtractionDay gives the number of day windows processed below.
        int def = subtractionDay(minDate, aEndDate);
        Date endDate = minDate;
        for(int i = 0; i < def; i++) {
            // Each pass moves to the next midnight by adding a day and zeroing hours, minutes and
            // seconds; a start of 08:45 on day D gives a first window up to 00:00:00 on D+1.
            endDate = DateUtils.addDays(endDate, 1);
            endDate = DateUtils.setHours(endDate, 0);
            endDate = DateUtils.setMinutes(endDate, 0);
            endDate = DateUtils.setSeconds(endDate, 0);
            process1DayData(perfHostDataDao, aInstance, endDate, minDate, aClass);
            // Windows follow one another with no gap.
            minDate = endDate;
        }
    }

    private void process1DayData(IHostPerfData perfHostDataDao, Integer aInstance, Date aEndDate, Date minDate, Class aClass) throws IOException {
        // Used as the number of passes rather than a row count per pass; zero skips the window.
        int deleteCount = perfHostDataDao.getDeleteSize(aClass, aInstance, minDate, aEndDate);
        for (int i = 0; i < deleteCount; i++) {
            if (i == deleteCount -1) {
                // Set only when the final batch of this window is about to be written.
                overtrigger = true;
            }
            // The query stays the same on every pass, so each delete is what brings up the next
            // rows.
            List tempList = perfHostDataDao.getSSMHostPerfDatasByInstance(aClass, aInstance, minDate, aEndDate);
            writeFile(tempList, aClass);
            perfHostDataDao.deleteAll(tempList);
        }
    }
}
