/*
 * Reads a properties-format version history and builds the MBVersion for one model. The definition
 * names the model's versions under "<model>.Ver" and its check functions under "<model>.Func",
 * both comma-separated. Each version needs "<model>.<version>.FileName" and may give an expected
 * result under "<model>.<version>.<function>". Versions keep their listed order, which MBVersion
 * uses as match priority. Malformed definitions raise MBVersionHistoryDefinitionException, and a
 * model absent from the file yields null.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBVersionFactory {
    private static Logger logger = LoggerFactory.getLogger(MBVersionFactory.class);
    
    /**
     * Opens the file, delegates to the stream version and closes the stream whether or not that
     * succeeds; a missing file surfaces as FileNotFoundException.
     */
    public static MBVersion create(String model, String filePath) throws FileNotFoundException, MBVersionHistoryDefinitionException {
       InputStream is=null;
        try {
            is = new FileInputStream(filePath);
            MBVersion mbVer =  create(model, is);
            return mbVer;
        }finally {
            Cleaner.close(is);
        }
       
    }
    /**
     * 
     * @param model
     * @param is
     * @return MBVersion include INI files of the model. If the model didn't exist in the file. It would return null.
     * @throws MBVersionHistoryDefinitionException
     */
    public static MBVersion create(String model, InputStream is) throws MBVersionHistoryDefinitionException {
        
        Properties prop = new Properties();
        try {
            prop.load(is);
        } catch (IOException e) {
            // Read errors become unchecked, so callers only declare the definition exception.
            throw new RuntimeException(e);
            
        }

        // Check if the specified model is existing or not.
        boolean isModelExist = false;
       
        // Presence is a prefix test on trimmed keys, so a key like "X9.Version" also counts; a
        // model detected this way still fails below if "X9.Ver" itself is absent.
        for(String key:prop.stringPropertyNames()) {
            if(key.trim().indexOf(model+"."+"Ver")==0) {
                isModelExist = true;
                break;
            }
        }
        if(!isModelExist) {
            return null;
        }
        
        String value = prop.getProperty(model+"."+"Ver");
        String[] versions;
        if(null==value) {
            throw new MBVersionHistoryDefinitionException("'"+model+"." +"Ver" + "' should have a value.");
        }else {
            // Entries are trimmed in the loop below, so "1, 2" gives versions "1" and "2".
            versions = value.split(",");
        }
        
        value = prop.getProperty(model+"."+"Func");
        String[] checkFunctions;
        if(null==value) {
            throw new MBVersionHistoryDefinitionException("There is no '"+model + "." +"Func" + "' defined.");
        }else {
            checkFunctions = value.split(",");
        }
         
        MBVersion mbVersion = new MBVersion(model);
        VersionFunction verFunc;
        String[] versions_final = versions;
        for(String version : versions_final) {
            version = version.trim();
            value = prop.getProperty(model+"."+version+"."+"FileName");
            if(null == value) {
                throw new MBVersionHistoryDefinitionException("'"+model+"." +version+"."+"FileName"+ "' should have a value.");
            }else {
                verFunc = new VersionFunction(value);
            }
            IMBHWVersionCheckFunction checkFunc;
            MBVersionCheckFunctionEnum mbvcfe;
            String[] checkFunctions_final = checkFunctions;
            // Names are validated for every version, so an unknown name fails the whole load even
            // for versions that give it no value.
            for(String funcName : checkFunctions_final) {
                funcName = funcName.trim();
                mbvcfe = MBVersionCheckFunctionEnum.parseString(funcName);
                if(mbvcfe==MBVersionCheckFunctionEnum.Unknown) {
                    throw new MBVersionHistoryDefinitionException("Invalid check function name: " + funcName);
                }
                
                
                // A function with no value for this version is simply not checked for it. A blank
                // value is an error, and a non-blank one is passed untrimmed to the checker. For
                // example, with X9.Func=HWV,Version and only X9.1.HWV=3 set, version 1 gets just
                // an HWV check expecting "3".
                value = prop.getProperty(model+"."+version+"."+funcName);
                if(null==value) {
                    // It is optional in: model.version.Function
                    continue;
                }
                if(value.trim().length()==0) {
                    throw new MBVersionHistoryDefinitionException("'"+model+"." +version+"."+funcName+ "' should have a value.");
                }else {
                    checkFunc = mbvcfe.createCheckFunction(value);
                    verFunc.addCheckFunction(checkFunc);
                }
            }
            mbVersion.addVersionFunction(verFunc);
        }
        return mbVersion;
    }

}
