/*
 * Dumps one instance's raw host-group performance totals to CSV and deletes them from the
 * database. execute finds the oldest row before the end date and advances in day-long windows.
 * process1DayData fetches each window's rows in batches, writes them through the inherited
 * writeFile, and deletes them. appendHearer and appendContent give the eleven-column layout, and
 * getOutputPath combines the inherited outputPath, today and getIndex into the file name.
 */
package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.dao.perfdata.IHostGroupPerfData;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupPerfdataRaw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpHostgroupDataToFile extends abstractDumpDataToFile {
    private static Logger logger = LoggerFactory.getLogger(DumpHostgroupDataToFile.class);
    private String outputFileName = "hostgroupPerfDataRaw";
    /**
     * Entity class that every DAO call uses to reach the raw host-group table.
     */
    private Class aClass = SsmHostgroupPerfdataRaw.class;

    public DumpHostgroupDataToFile() {
        // Creates the inherited bean list before any export.
        mBeanList = new ArrayList();
        setOutputFileName(outputFileName);
    }

    public void setWriteFile(boolean isWriteFile) {
        setIsWriteFile(isWriteFile);
    }

    @Override
    public String getOutputPath() {
        // For example, with today T and index 0, this yields outputPath plus
        // hostgroupPerfDataRaw_T_0.csv.
        return outputPath + outputFileName + "_" + today + "_" + getIndex() + ".csv";
    }

    @Override
    public String appendHearer() {
        StringBuilder builder = new StringBuilder();
        // Keep this order, with date before name, in step with appendContent.
        builder.append("HOSTGROUP_PERFDATA_RAW_ID,");
        builder.append("INSTANCE_ID,");
        builder.append("HOSTGROUP_OBJECT_ID,");
        builder.append("MEASUREMENT_DATE,");
        builder.append("NAME,");
        builder.append("TOTAL_AVG_VALUE,");
        builder.append("TOTAL_MIN_VALUE,");
        builder.append("TOTAL_MAX_VALUE,");
        builder.append("TOTAL_WARN_VALUE,");
        builder.append("TOTAL_CRIT_VALUE,");
        builder.append("DERATED_POWER" + "\r\n");
        return builder.toString();
    }

    @Override
    public String appendContent(Object bean){
        StringBuilder builder = new StringBuilder();
        SsmHostgroupPerfdataRaw mbean = (SsmHostgroupPerfdataRaw) bean;
        // Null values appear as the text null because of string concatenation; each line ends in
        // CRLF.
        builder.append(mbean.getHostgroupPerfdataRawId() + ",");
        builder.append(mbean.getInstanceId() + ",");
        builder.append(mbean.getHostgroupObjectId() + ",");
        builder.append(mbean.getMeasurementDate() + ",");
        builder.append(mbean.getName() + ",");
        builder.append(mbean.getTotalAvgValue() + ",");
        builder.append(mbean.getTotalMinValue() + ",");
        builder.append(mbean.getTotalMaxValue() + ",");
        builder.append(mbean.getTotalWarnValue() + ",");
        builder.append(mbean.getTotalCritValue() + ",");
        builder.append(mbean.getDeratedPower() + "\r\n");

        return builder.toString();
    }

    public void execute(IHostGroupPerfData perfHostgroupDataDao, Integer aInstance, Date aEndDate) throws IOException {
        Date minDate = perfHostgroupDataDao.getHostgroupPerfRawMinDate(aInstance, aEndDate, aClass);
        if (null == minDate) {

            return;
        }
        minDate = perfHostgroupDataDao.getHostgroupPerfRawMinDate(aInstance, aEndDate, aClass);
        // subtractionDay supplies the number of day windows to cover.
        int def = subtractionDay(minDate, aEndDate);
        Date endDate = minDate;
        for(int i = 0; i < def; i++) {
            // Adds a day and zeroes hours, minutes and seconds to land on the next day's start; a
            // start of 06:00 on day D gives a first window up to 00:00:00 on D+1.
            endDate = DateUtils.addDays(endDate, 1);
            endDate = DateUtils.setHours(endDate, 0);
            endDate = DateUtils.setMinutes(endDate, 0);
            endDate = DateUtils.setSeconds(endDate, 0);
            process1DayData(perfHostgroupDataDao, aInstance, endDate, minDate, aClass);
            // Each window starts at the end of the previous one.
            minDate = endDate;
        }
    }

    public void process1DayData(IHostGroupPerfData perfHostgroupDataDao, Integer aInstance, Date aEndDate, Date minDate, Class aClass) throws IOException {
        // Used as the pass count for the batch loop; zero means this window produces no output.
        int deleteCount = perfHostgroupDataDao.getDeleteSize(aClass, aInstance, minDate, aEndDate);
        for (int i = 0; i < deleteCount; i++) {
            if (i == deleteCount -1) {
                // Raised only before the final batch of the window is written.
                overtrigger = true;
            }
            // Every pass runs the same query, so each deleteAll is what exposes the next set of
            // rows.
            List tempList = perfHostgroupDataDao.getSSMHostgroupPerfDatasByInstance(aClass, aInstance, minDate, aEndDate);
            writeFile(tempList, aClass);
            perfHostgroupDataDao.deleteAll(tempList);
        }
    }
}
