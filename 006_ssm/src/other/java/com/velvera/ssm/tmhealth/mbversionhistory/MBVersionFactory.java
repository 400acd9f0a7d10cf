/*
 * Builds an MBVersion for one board model from a properties file or stream. The model's '.Ver' key
 * lists version names and its '.Func' key lists check-function names, both comma-separated. For
 * each version a VersionFunction is made from that version's file name, and it gets one check
 * function for each listed function that has a value for that version. A null result means the
 * properties do not mention the model at all; a definition that is present but incomplete raises
 * MBVersionHistoryDefinitionException.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.common.Cleaner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generate MB version objects.
 * 
 */
public class MBVersionFactory {
    private static Logger logger = LoggerFactory.getLogger(MBVersionFactory.class);
    
    /**
     * Opens the file, delegates to the stream overload and closes the stream in the finally block,
     * whether parsing succeeds or throws.
     */
    public static MBVersion create(final String mbmodel, final String propFilePath) throws FileNotFoundException, MBVersionHistoryDefinitionException {
        FileInputStream fis = new FileInputStream(propFilePath);
        try {
            MBVersion ins = MBVersionFactory.create(mbmodel, fis);
            return ins;
        } finally {
            Cleaner.close(fis);
        }
    }
    
    /**
     * IOException from loading is rethrown unchecked, so callers only have to handle definition
     * errors.
     */
    public static MBVersion create(final String mbmodel, final InputStream fis) throws MBVersionHistoryDefinitionException {
        Properties props = new Properties();
        try {
            props.load(fis);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A prefix scan decides whether the model is defined at all. For example, with mbmodel
        // "M1", a key "M1.Ver" or even "M1.Version" counts as present.
        boolean has = false;
        for (String name: props.stringPropertyNames()) {
            if (name.trim().indexOf(mbmodel + ".Ver") == 0) {
                has = true;
                break;
            }
        }
        
        if (!has) {
            // The model is absent, so the result is null rather than an exception.
            return null;
        }
        
        // The exact key is required here, so a file that has only "M1.Version" passes the prefix
        // scan but still fails at this point.
        String verString = props.getProperty(mbmodel + ".Ver");
        
        if (null == verString) {
            throw new MBVersionHistoryDefinitionException("'" + mbmodel + ".Ver' should have a value.");
        }
        
        // For example, "A, B" splits into "A" and " B"; each name is trimmed inside the loop.
        String[] versions = verString.split(",");
        
        String funcString = props.getProperty(mbmodel + ".Func");
        if (null == funcString) {
            throw new MBVersionHistoryDefinitionException("There is no '" + mbmodel + ".Func' defined.");
        }
        
        String[] functions = funcString.split(","); 
        
        MBVersion version = new MBVersion(mbmodel);
        
        for (String vstring: versions) {
            vstring = vstring.trim();
            
            String fileName = props.getProperty(mbmodel + "." + vstring + ".FileName");
            
            if (null == fileName) {
                throw new MBVersionHistoryDefinitionException("'" + mbmodel + "." + vstring + ".FileName' should have a value.");                
            }
            
            VersionFunction vf = new VersionFunction(fileName);
            
            for (String fstring : functions) {
                fstring = fstring.trim();
                
                MBVersionCheckFunctionEnum fenum = MBVersionCheckFunctionEnum.parseString(fstring);
                // An unrecognised function name rejects the whole definition, even for versions
                // that never set a value for it.
                if (fenum == MBVersionCheckFunctionEnum.Unknown) {
                    throw new MBVersionHistoryDefinitionException("Invalid check function name: " + fstring);
                }
                
                String fvalue = props.getProperty(mbmodel + "." + vstring + "." + fstring);
                // A missing per-version key only skips that function, but a key that is present
                // and blank is an error.
                if (null != fvalue) {
                    if (fvalue.trim().length() == 0) {
                        throw new MBVersionHistoryDefinitionException("'" + mbmodel + "." + vstring + "." + fstring + "' should have a value.");     
                    }
                    
                    vf.addCheckFunction(fenum.createCheckFunction(fvalue));
                }
            }
            
            version.addVersionFunction(vf);
        }
        
        return version;
    }
}
