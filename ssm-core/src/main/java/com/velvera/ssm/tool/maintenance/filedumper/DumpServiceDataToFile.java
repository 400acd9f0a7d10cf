/*
 * Backs up raw service performance rows of an instance into CSV files and afterwards deletes the
 * rows dated before a cutoff. execute gets the oldest row date from the DAO and advances in
 * windows that each end at the next midnight. backup1DayData pages through each window and sends
 * every page to the inherited writeFile. The file content comes from appendHearer and
 * appendContent, and the file names from getOutputPath.
 */
package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Bean used to backup {@link SsmServicePerfdataRaw}
 *
 */
public class DumpServiceDataToFile extends abstractDumpDataToFile {

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(DumpServiceDataToFile.class);

    /**
     * Id property name included in every page request.
     */
    private static final String RAW_ID_FIELD_NAME = "servicePerfdataRawId";

    /**
     * Entity type passed to the oldest-date lookup, the paging query and writeFile.
     */
    private Class aClass = SsmServicePerfdataRaw.class;

    private String outputFileName = "servicePerfRawData";

    /**
     * Instantiates a new dump service data to file.
     */
    public DumpServiceDataToFile(){
        // Starts the base class bean list empty; outputFileName is already set by its initializer.
        mBeanList = new ArrayList();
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

    @Override
    public String appendContent(Object bean) {
        StringBuilder builder = new StringBuilder();
        SsmServicePerfdataRaw mbean = (SsmServicePerfdataRaw) bean;
        // Thirteen values in header order. String concatenation turns a null into "null" and a
        // Date into its toString text.
        builder.append(mbean.getServicePerfdataRawId()+",");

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

    /**
     * The column order must stay in step with appendContent, and the line ends with CRLF.
     */
    @Override
    public String appendHearer() {
        StringBuilder builder = new StringBuilder();
        builder.append("SERVICE_PERFDATA_RAW_ID,");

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
    public String getOutputPath() {
        // For example, outputPath + "servicePerfRawData_" + today + "_" + index + ".csv".
        return (outputPath+outputFileName+"_"+today+"_"+getIndex()+".csv");
    }

    public void execute(IServicePerfData perfServiceDataDao,
            Integer aInstance, Date aEndDate) throws IOException {
        Date minDate = perfServiceDataDao.getServicePerfRawMinDate(aInstance, aEndDate, aClass);
        if(null == minDate){
            // Without an oldest date, neither the backup nor the delete runs.
            return ;
        } else if(this.isWriteFile()){
            int def  = subtractionDay(minDate, aEndDate);
            Date endDate = minDate;
            for(int i=0; i < def; i++){
                // Example: an oldest time of day 1 at 10:30 makes the first window run to day 2 at
                // 00:00:00. The next window runs from day 2 to day 3, and so on for def passes.
                endDate = addDay(endDate, 1);
                backup1DayData(perfServiceDataDao,aInstance,endDate,minDate, aClass );
                minDate = endDate;
            }
        }
        // This delete does not depend on isWriteFile(), so it also runs when no files were
        // produced.
        perfServiceDataDao.deleteRawBeforeDate(aEndDate);
    }

    public void backup1DayData(IServicePerfData perfServiceDataDao, Integer aInstance, Date aEndDate, Date minDate, Class aClass) throws IOException {
        // currentIndex is the offset of each page request and grows by the number of rows
        // returned. deleteLimit sets the page size, and deleteCount sets the number of requests.
        int deleteCount =   perfServiceDataDao.getDeleteSize(aClass, aInstance, minDate, aEndDate);
        int deleteLimit =   perfServiceDataDao.getDeleteLimit();
        int currentIndex = 0;
        for(int i = 0; i< deleteCount; i++) {
            // Raised before the last fetch, so the base class sees it during the final writeFile.
            if(i == (deleteCount-1)){
                overtrigger =   true;
            }
            List tempList =  perfServiceDataDao.getSSMServicePerfDatasByInstanceWithQuantity(aClass, aInstance,minDate,   aEndDate,
                    currentIndex, deleteLimit,RAW_ID_FIELD_NAME);
            currentIndex+=tempList.size();
            writeFile(tempList,aClass);
        }
    }

    /**
     * Shifts the date by addDays and clears hour, minute and second.
     */
    private Date addDay(Date endDate, int addDays) {
        endDate = DateUtils.addDays(endDate, addDays);
        endDate = DateUtils.setHours(endDate, 0);
        endDate = DateUtils.setMinutes(endDate, 0);
        endDate = DateUtils.setSeconds(endDate, 0);
        return endDate;
    }
}
