/*
 * Backs up one-day service performance rows of an instance into CSV files, then deletes the rows
 * dated before a cutoff. execute asks the DAO for the oldest row date and walks forward in windows
 * that end at successive midnights. For each window, backup1DayData fetches rows page by page and
 * passes them to the inherited writeFile. appendHearer and appendContent supply the CSV lines, and
 * getOutputPath names each file. The excludeDataStrings list is passed to the size, page and
 * delete calls alike.
 */
package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1day;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class used to dump 1dayData
 * @linkplain    SsmServicePerfdataRaw1day
 */
public class DumpService1DayDataToFile extends abstractDumpDataToFile {


    /**
     * Entity type used for the oldest-date lookup, the paging queries and writeFile.
     */
    private Class aClass = SsmServicePerfdataRaw1day.class;

    /** The output file name. */
    private  String outputFileName = "servicePerf1DayData";

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(DumpService1DayDataToFile.class);

    /**
     * The same list goes to getDeleteSize, to each page query and to deleteRaw1DayBeforeDate, so
     * counting, fetching and deleting share one exclusion. Arrays.asList returns a fixed-size
     * list, so entries cannot be added at runtime.
     */
    private static List<String> excludeDataStrings = Arrays.asList("onboard_time");

    private static final String RAW_ID_FIELD_NAME = "servicePerfdataRaw1dayId";


    /**
     * Instantiates a new dump service 1 day data to file.
     */
    public DumpService1DayDataToFile(){
        // outputFileName already holds its value here, because field initializers run before the
        // constructor body.
        mBeanList = new ArrayList<>();
        setOutputFileName(outputFileName);
    }

    /**
     * Sets the write file.
     *
     * @param isWriteFile the new write file
     */
    public void setWriteFile(boolean isWriteFile) {
        setIsWriteFile(isWriteFile);
    }

    /**
     * Thirteen column names whose order must match appendContent value for value. The header ends
     * with CRLF, like every data row.
     */
    @Override
    public String appendHearer() {
        StringBuilder builder = new StringBuilder();
        builder.append("SERVICE_PERFDATA_RAW_1DAY_ID,");

        builder.append("INSTANCE_ID,");

        builder.append("SERVICE_OBJECT_ID,");

        builder.append("NAME,");

        builder.append("MEASUREMENT_DATE,");

        builder.append("CURRENT_VALUE,");

        builder.append("MIN_VALUE,");

        builder.append("MAX_VALUE,");

        builder.append("WARN_VALUE,");

        builder.append("CRIT_VALUE,");

        builder.append("UOM,");

        builder.append("TYPE,");

        builder.append("EXT_DATA1\r\n");

        return builder.toString();
    }

    @Override
    public String appendContent(Object bean) {
        StringBuilder builder = new StringBuilder();
        SsmServicePerfdataRaw1day mbean = (SsmServicePerfdataRaw1day) bean;
        // Values are joined by string concatenation, so a null field is written as the text "null"
        // and the measurement date appears in Date.toString form.
        builder.append(mbean.getServicePerfdataRaw1dayId()+",");

        builder.append(mbean.getInstanceId()+",");

        builder.append(mbean.getServiceObjectId()+",");

        builder.append(mbean.getName()+",");

        builder.append(mbean.getMeasurementDate()+",");

        builder.append(mbean.getCurrentValue()+",");

        builder.append(mbean.getMinValue()+",");

        builder.append(mbean.getMaxValue()+",");

        builder.append(mbean.getWarnValue()+",");

        builder.append(mbean.getCritValue()+",");


        builder.append(mbean.getUom()+",");

        builder.append(mbean.getType()+",");

        builder.append(mbean.getExtData1()+"\r\n");

        return builder.toString();
    }

    @Override
    public String getOutputPath() {
        // The file name is outputPath + "servicePerf1DayData_" + today + "_" + the current index +
        // ".csv".
        return outputPath+outputFileName+"_"+today+"_"+getIndex()+".csv";
    }

    public void execute(IServicePerfData perfServiceDataDao, Integer aInstance, Date aEndDate) throws IOException {
        Date minDate = perfServiceDataDao.getServicePerfRawMinDate(aInstance, aEndDate, aClass);
        // When no oldest date is found, the method returns before writing anything and before the
        // delete.
        if(null == minDate){
            return ;
        } else if(this.isWriteFile()){
            // The loop runs def times, and each pass backs up one window.
            int def  = subtractionDay(minDate, aEndDate);
            Date endDate = minDate;
            for(int i=0; i < def; i++){
                // The first window starts at the exact oldest timestamp. For example, day 1 at
                // 10:30 gives an endDate of day 2 at 00:00:00. After that, minDate takes the
                // previous endDate, so every later window spans one whole day.
                endDate = addDay(endDate, 1);
                backup1DayData(perfServiceDataDao,aInstance,endDate,minDate, aClass );
                minDate = endDate;
            }
        }
        // The delete runs whether or not files were written, so with writing switched off the rows
        // are removed without a backup.
        perfServiceDataDao.deleteRaw1DayBeforeDate(aEndDate,excludeDataStrings);
    }

    public <T> void backup1DayData(IServicePerfData perfServiceDataDao, Integer aInstance, Date aEndDate, Date minDate, Class<T> aClass) throws IOException {
        // currentIndex grows by each returned page's size and becomes the offset of the next
        // request. deleteLimit is the page size, and deleteCount sets how many requests are made.
        int deleteCount =   perfServiceDataDao.getDeleteSize(aClass, aInstance, minDate, aEndDate,excludeDataStrings);
        int deleteLimit =   perfServiceDataDao.getDeleteLimit();
        int currentIndex = 0;
        for(int i = 0; i< deleteCount; i++) {
            // The flag is raised before the last pass fetches and writes, so the base class sees
            // it during that final writeFile call.
            if(i == (deleteCount-1)){
                overtrigger =   true;
            }
            List<T> tempList =  perfServiceDataDao.getSSMServicePerfDatasByInstanceWithQuantity(aClass, aInstance,minDate,   aEndDate,
                    currentIndex, deleteLimit,excludeDataStrings,RAW_ID_FIELD_NAME);
            currentIndex+=tempList.size();
            writeFile(tempList,aClass);
        }
    }


    /**
     * Moves the date forward by addDays and zeroes hour, minute and second, leaving milliseconds
     * as they were.
     */
    private Date addDay(Date endDate, int addDays) {
        endDate = DateUtils.addDays(endDate, addDays);
        endDate = DateUtils.setHours(endDate, 0);
        endDate = DateUtils.setMinutes(endDate, 0);
        endDate = DateUtils.setSeconds(endDate, 0);
        return endDate;
    }


}
