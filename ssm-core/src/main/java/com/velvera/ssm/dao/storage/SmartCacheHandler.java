/*
 * Reads and writes a java.util.Properties file as the IFileHandler used for the SMART cache, and
 * its constants name the keys that cache holds. Both methods log I/O failures at warn level
 * instead of throwing. FileOutputStream truncates the file on open, so a failed store can leave it
 * empty or partial. A failed read returns whatever entries were loaded, possibly none.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.IFileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartCacheHandler implements IFileHandler
{
    static Logger logger = LoggerFactory.getLogger(SmartCacheHandler.class);
    /** Total SMART handleable disk drive in RAID controller */
    public static final String TOTAL_HD_QTY = "totalHDQty";
    
    /** Has smart feature been checked:0:disable 1:enable*/
    public static final String ENABLE_SMART = "enableSMART";
    
    /** check smart result */
    public static final String CKRESULT = "Result";
    
    /** smart status of the disk  */
    public static final String OVERALL_STATUS = "overallStatus";
    
    /** basic information of the disk */
    public static final String DISK_INFO = "diskInfo";
    
    /** disk controller */
    public static final String DISK_CONTROLLER = "Controller";
    
    @Override
    public void write(Object obj, String path)
    {
        Properties properties = (Properties)obj;
        File checkResult = new File(path);
        FileOutputStream fsStream = null;
       
        try 
        {
            fsStream = new FileOutputStream(checkResult);
            // Even with an empty comment string, store writes a "#" comment line followed by a
            // timestamp line before the entries.
            properties.store(fsStream, "");
        }
        catch (IOException e) 
        {
            logger.warn("save samrtchace fail:{}",e.getMessage());
        } 
        finally {
            Cleaner.close(fsStream);
        }
    }

    @Override
    public Object read(String path)
    {
        Properties properties = new Properties();
        File checkResult = new File(path);
        FileInputStream fsStream = null;
                
        if(null != checkResult)
        {
            try 
            {
                fsStream = new FileInputStream(checkResult);
                // A missing file raises FileNotFoundException, an IOException, so the caller
                // receives an empty Properties rather than an error.
                properties.load(fsStream);
            } 
            catch (IOException e) 
            {
                logger.warn("load samrtchace fail:{}",e.getMessage());
            } 
            finally 
            {
                // Closing in finally releases the stream on both the success and failure paths.
                Cleaner.close(fsStream);
            }
        }
        return properties;
    }
}
