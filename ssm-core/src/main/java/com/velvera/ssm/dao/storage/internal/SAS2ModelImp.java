/*
 * Discovers SAS2 RAID adapters and their hard disks by running the sas2ircu binary from the native
 * libs folder and parsing its text output. runCommand resolves the binary and returns the command
 * summary. hasSASRaidDevice rules out hosts where LIST reports a discovery error, and
 * getAvailableAdapters counts the rows of the LIST table. getAllDeviceInfo runs DISPLAY for each
 * adapter and turns each hard disk block into a DeviceBean. Each public method starts with its own
 * LIST run, so getAllDeviceInfo runs LIST three times plus one DISPLAY per adapter.
 */
package com.velvera.ssm.dao.storage.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.dao.storage.IRaidModel;
import com.velvera.ssm.dao.storage.bean.DeviceBean;
import com.velvera.ssm.dao.storage.util.StringSerachUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;

/**
 * Operation to get SAS2 information
 */
public class SAS2ModelImp implements IRaidModel
{
    private static final String CMD = "sas2ircu";
    
    /**
     * Linux uses the bare binary name; every other platform appends ".exe".
     */
    private String runCommand(String option)
    {
        IPluginState output = null;
        String cmd;
        
        if(PlatformUtil.isLinux())
            cmd = Consts.SD5_PATH + "/libs/native/" + CMD;
        else
            cmd = Consts.SD5_PATH + "/libs/native/" + CMD + ".exe"; 
        
        // A missing binary or an execution failure below throws InternalErrorException.
        if(!new File(cmd).exists())
            throw new InternalErrorException("The " + Consts.SD5_FULLNAME + " cannot load " + CMD + " program."); 
        
        try
        {
            output = PluginInvocater.execute(cmd + " " + option);
        }
        catch (PluginExecutionException e)
        {
            throw new InternalErrorException("The " + Consts.SD5_FULLNAME + " cannot run " + CMD + " program: " + e.getMessage());
        }
        
        // Only the summary text of the plugin result is returned for parsing.
        return output.getSummary(); 
    }
    
    private boolean hasSASRaidDevice()
    {
        String output = runCommand("LIST");
        
        // Only this exact discovery-error text means no device; any other output counts as a
        // device being present.
        if(output.contains("SAS2IRCU: Discovery Error."))
        {
            return false;
        }
        
        return true;
    }
    @Override
    public List<Integer> getAvailableAdapters()
    {
        String endFlag = "SAS2IRCU: Utility Completed Successfully.";
        String handle = "------";
        List<Integer> result = new ArrayList<Integer>();
        
        if(!hasSASRaidDevice())
            return result;

        String infoList = runCommand("LIST");
        // begin and end come from searching for the dashed separator and the completion line. The
        // trimmed text between them is taken as the adapter table.
        int begin = StringSerachUtil.findEndIndex(infoList, handle);
        int end = StringSerachUtil.findBeginIndex(infoList, endFlag);
        infoList = infoList.substring(begin, end).trim();
        
        StringReader strReader = new StringReader(infoList);
        try
        {
            @SuppressWarnings("unchecked")
            List<String> infoArray = IOUtils.readLines(strReader);
            // Adapter indices are assigned by line position, not read from the text: a three-line
            // table yields [0, 1, 2], and an empty table yields an empty list.
            int i = 0;
            
            // one adapter index per listed line
            for(String info : infoArray)
            {
                result.add(i);
                i++;
            }
        }
        catch (IOException e)
        {
        }

        return result;
    }

    @Override
    public List<DeviceBean> getAllDeviceInfo()
    {
        List<DeviceBean> result = new ArrayList<DeviceBean>();
        List<Integer> sources = null;
        
        if(!hasSASRaidDevice())
            return result;
        
        sources = getAvailableAdapters();
        for (Integer source : sources)
        {
            String output = runCommand(source + " DISPLAY");
            // The DISPLAY output for adapter N is cut to start after "Initiator at ID #N" and to
            // end before the next dashed line, leaving only that adapter's device blocks.
            String handle = "Initiator at ID #" + source;
            int begin = StringSerachUtil.findEndIndex(output, handle);
            output = output.substring(begin).trim();
            
            int end = output.indexOf("------");
            output = output.substring(0, end).trim();
            StringReader strReader = new StringReader(output);
            
            try
            {
                @SuppressWarnings("unchecked")
                List<String> infoArray = IOUtils.readLines(strReader);
                DeviceBean bean = null;

                for (int i=0 ; i < infoArray.size(); i++) 
                {
                    String info = infoArray.get(i);
                    // This line opens a new bean. Lines before it, and blocks for other device
                    // types, are skipped because bean is null at that point.
                    if(info.contains("Device is a Hard disk"))
                    {
                        bean = new DeviceBean();
                    }
                    
                    if(null != bean)
                    {
                        String[] keyvalue = info.split(":");
                        // Only lines with exactly one colon are used, so a value that itself
                        // contains a colon is dropped.
                        if(keyvalue.length == 2)
                        {
                            try
                            {
                                // Spaces and "#" are removed and the first letter is lowercased,
                                // so "Enclosure #" becomes enclosure and "Serial No" becomes
                                // serialNo. BeanUtils then converts the text value to the
                                // property's type.
                                String key =  keyvalue[0].replace(" ", "").replace("#", "").trim();
                                String value = keyvalue[1].trim();
                                key = key.substring(0, 1).toLowerCase() + key.substring(1);
                                BeanUtils.setProperty(bean, key, value);
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (InvocationTargetException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    // A blank line or the last line closes the current bean and adds it, so the
                    // final disk is kept even without a trailing blank line.
                    if((info.length() == 0 || (i+1) == infoArray.size()) && null != bean)
                    {
                        result.add(bean);
                        bean = null;
                    }
                }
            }
            catch (IOException e)
            {
                
            }
        }
        return result;
    }

    /**
     * Manual entry point that prints every discovered disk as enclosure:slot:serial on standard
     * output.
     */
    public static void main(String[] args)
    {
        String serialNo = "6VM3S86K";
        
        List<DeviceBean> result = new SAS2ModelImp().getAllDeviceInfo();
        
        for(DeviceBean bean : result)
        {
            System.out.println(bean.getEnclosure() + ":" + bean.getSlot() + ":" + bean.getSerialNo());
        }
    }
}
