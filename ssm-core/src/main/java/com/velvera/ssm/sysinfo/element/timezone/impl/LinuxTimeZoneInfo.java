/*
 * Builds one time zone record on Linux from two shell results: the parsed output of TimezoneCmd as
 * the standard name and the output of "date +%z" as the offset from GMT. Both raw values are kept
 * through the inherited content provider under the two keys below. A command runs only while
 * nothing is stored under its key. getRecords must call setTimezoneContents before the getters,
 * which read the stored values without checking for them.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.TimezoneCmd;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxTimeZoneInfo extends AbstractTimeZoneInfo {
    
    private static final String TIMEZONE_DESC = "TimezoneDesc";
    
    private static final String STANDARD_NAME = "StandardName";
    
    private static Logger logger = LoggerFactory.getLogger(LinuxTimeZoneInfo.class);
    
    /**
     * Get time zone information on Linux(RehHat and Suse) platform.
     */
    public String[][] getRecords() {
        List list = new LinkedList();
        
        setTimezoneContents();
        // The row has two columns: the standard name, then the offset wrapped as "(GMT...)".
        combineResult(list, new String[] {getStandardName(), getTimeZoneDesc()});
        logger.debug("{} time zone found.", Integer.valueOf(list.size()));
        
        return returnResult(list);     
    }

    /**
     * Set time zone Contents
     */
    private void setTimezoneContents() {
        if (null == getContentProvider(STANDARD_NAME)) {
            String standardName = "";
            ICommand command = new TimezoneCmd();
            Object result = command.parse(command.execute());
            // A null parse result is stored as "", so the standard name read back later is a
            // string and not null.
            if (null != result) {
                standardName = (String)result;
            }
            addContentProvider(STANDARD_NAME, standardName);   
        }      
        if (null == getContentProvider(TIMEZONE_DESC)) {
            // "%z" prints the numeric offset, such as "+0800" or "-0500".
            String timezoneDesc = CommandShell.execute("date +%z");
            addContentProvider(TIMEZONE_DESC, timezoneDesc);
        }   
    }
    
    private String getStandardName() {      
        return (String)getContentProvider(STANDARD_NAME);
    }

    private String getTimeZoneDesc() {
        String timezoneDesc = (String)getContentProvider(TIMEZONE_DESC);
        // A stored offset of "+0800" becomes "(GMT+0800)".
        return "(GMT" + timezoneDesc + ")";
    }

}
