/*
 * Backs up one-hour service performance rows of an instance to CSV and then removes the rows dated
 * before a cutoff. execute finds the oldest row date and steps forward one midnight-bounded window
 * at a time. For each window, backup1DayData reads rows in pages and passes them to the inherited
 * writeFile. Rows are rendered by appendHearer and appendContent and named by getOutputPath. This
 * variant adds an IS_TRIGGER column and passes no exclusion list to the DAO.
 */
package com.velvera.ssm.tool.maintenance.filedumper;

import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.persistent.po.SsmServicePerfdataRaw1hour;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class used to dump 1hourData
 * @linkplain    SsmServicePerfdataRaw1hour
 */
public class DumpService1HourDataToFile extends abstractDumpDataToFile {

    /**
     * Id property name sent with each page request.
     */
    private static final String RAW_ID_FIELD_NAME = "servicePerfdataRaw1hourId";

    private  String outputFileName = "servicePerf1HourRaw";

    private static Logger logger = LoggerFactory.getLogger(DumpService1HourDataToFile.class);

    /**
     * Entity type for the oldest-date query and the page queries.
     */
    private  Class aClass = SsmServicePerfdataRaw1hour.class;

    /**
     * Instantiates a new dump service 1 hour data to file.
     */
    public DumpService1HourDataToFile (){
        // The base class collects beans in this list, so the constructor gives it an empty one.
        mBeanList = new ArrayList();
        setOutputFileName(outputFileName);
    }

    /**
     * Sets the write file.
     *
     * @param iswriteFile the new write file
     */
    public void setWriteFile(boolean iswriteFile) {
        setIsWriteFile(iswriteFile);
    }

    @Override
    public String getOutputPath() {
        // For example, outputPath + "servicePerf1HourRaw_" + today + "_" + index + ".csv".
        return outputPath+outputFileName+"_"+today+"_"+getIndex()+".csv";
    }

    /**
     * Fourteen columns; IS_TRIGGER sits between UOM and TYPE, matching the order in appendContent.
     */
    @Override
    public String appendHearer() {
        StringBuilder builder = new StringBuilder();
        builder.append("SERVICE_PERFDATA_RAW_1HOUR_ID,");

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

        builder.append("IS_TRIGGER,");

        builder.append("TYPE,");

        builder.append("EXT_DATA1\r\n");

        return builder.toString();
    }

    @Override
    public String appendContent(Object bean) {
        StringBuilder builder = new StringBuilder();
        SsmServicePerfdataRaw1hour mbean = (SsmServicePerfdataRaw1hour) bean;
        // Nulls become the text "null" through concatenation, and the date uses Date.toString.
        builder.append(mbean.getServicePerfdataRaw1hourId()+",");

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

        builder.append(mbean.getIsTrigger()+",");

        builder.append(mbean.getType()+",");

        builder.append(mbean.getExtData1()+"\r\n");

        return builder.toString();
    }

    public void execute(IServicePerfData perfServiceDataDao,
            Integer aInstance, Date aEndDate ) throws IOException {
        Date minDate = perfServiceDataDao.getServicePerfRawMinDate(aInstance, aEndDate, aClass);
        // A null oldest date ends the call with nothing written and nothing deleted.
        if(null == minDate){
            return ;
        } else if(this.isWriteFile()){
            int def  = subtractionDay(minDate, aEndDate);
            Date endDate = minDate;
            for(int i=0; i < def; i++){
                // The first window runs from the oldest timestamp to the following midnight. Each
                // later window runs from one midnight to the next, because minDate is replaced by
                // the previous endDate.
                endDate = addDay(endDate, 1);
                backup1DayData(perfServiceDataDao,aInstance,endDate,minDate, aClass );
                minDate = endDate;
            }
        }
        // Runs even when isWriteFile() is false, deleting rows that were never written to a file.
        perfServiceDataDao.deleteRaw1HourBeforeDate(aEndDate);
    }

    public void backup1DayData(IServicePerfData perfServiceDataDao, Integer aInstance, Date aEndDate, Date minDate, Class aClass) throws IOException {
        // The offset advances by the size of each page returned, and deleteLimit caps the page
        // size.
        int deleteCount =   perfServiceDataDao.getDeleteSize(aClass, aInstance, minDate, aEndDate);
        int deleteLimit =   perfServiceDataDao.getDeleteLimit();
        int currentIndex = 0;
        for(int i = 0; i< deleteCount; i++) {
            // Set just before the final pass so that its writeFile call runs with the flag raised.
            if(i == (deleteCount-1)){
                overtrigger =   true;
            }
            List tempList =  perfServiceDataDao.getSSMServicePerfDatasByInstanceWithQuantity(aClass, aInstance,minDate,   aEndDate,
                    currentIndex, deleteLimit,RAW_ID_FIELD_NAME);
            currentIndex+=tempList.size();
            // The class literal is fixed here rather than taken from the aClass parameter.
            writeFile(tempList,SsmServicePerfdataRaw1hour.class);
        }
    }


    /**
     * Adds addDays calendar days, then sets hour, minute and second to zero.
     */
    private Date addDay(Date endDate, int addDays) {
        endDate = DateUtils.addDays(endDate, addDays);
        endDate = DateUtils.setHours(endDate, 0);
        endDate = DateUtils.setMinutes(endDate, 0);
        endDate = DateUtils.setSeconds(endDate, 0);
        return endDate;
    }






}
