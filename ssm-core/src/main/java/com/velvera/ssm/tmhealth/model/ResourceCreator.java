package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.tmhealth.TMHealthConstants;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionHistoryDefinitionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class ResourceCreator
 * Get file according by searching mechanism.
 * If SuperD.ini exists in the SD5 configuration path, it has the highest priority,
 * otherwise the file is selected from the class loader resources according to
 * MB-History.properties.
 */
public class ResourceCreator
{
        
    /**
     * Class loader used to load resources.
     */
    private ClassLoader mClassLoader;
    /**
     * Selects the ini file through the history properties; empty unless set through a constructor
     * or setter.
     */
    private String mProductName;

    public String getProductName() {
		return mProductName;
	}

	public void setProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	/** File object for SuperD.ini */
    private static File mSuperDFile;
    
    /** Logger instance. */
    private static Logger logger = LoggerFactory.getLogger(ResourceCreator.class);
    
    
    /**
     * Default constructor.
     */
    public ResourceCreator()
    {
        this.mClassLoader = getClass().getClassLoader();
        this.mProductName = "";
    }

    public ResourceCreator(String productName)
    {
    	// Uses this class's own class loader, then overrides the empty product name.
    	this();
    	this.mProductName = productName;
    }
    
    /**
     * Constructor.
     * @param classLoader The class loader.
     */
    public ResourceCreator(ClassLoader classLoader)
    {
        this.mClassLoader = classLoader;
        this.mProductName = "";
    }
    
    /**
     * Another constructor.
     * @param classLoader The class loader.
     * @param productName Product name.
     */
    public ResourceCreator(ClassLoader classLoader, String productName)
    {
        this.mClassLoader = classLoader;
        this.mProductName = productName;
    }
    
    /**
     * Gets the input stream of super D.
     */
    public InputStream getSuperDInputStream() throws MBVersionHistoryDefinitionException
    {
        //Check SuperD.ini from SD5 configuration is exist.
    	if (isSuperDExist()) {
    		// The on-disk SuperD.ini takes precedence. If it vanishes after the exists check, the
    		// trace is printed and lookup falls through to the classpath.
    		try {
				logger.debug("Load SuperD.ini from {}", mSuperDFile);
				return new FileInputStream(mSuperDFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} 
    	}
    	
        //Firstly, use Java resource to create History motherboard acording to MB-History.properties.
        InputStream superDHistoryIStream = mClassLoader.getResourceAsStream("MB-History.properties"); // Import properties form Java resource.
        
        //Secondly, checking if it exists.
        if (null == superDHistoryIStream) {
                // Without the history resource this returns null; the AllSuperD.ini fallback
                // applies only when the history exists.
                return null;
        }
                
        //Resolve the SuperD ini file name from the history.
        String superDIniFile = null;
        try {
                superDIniFile = MBObjectFactory.createHistoryIni(mProductName, superDHistoryIStream); 
        } finally {
            // Closed even when createHistoryIni throws MBVersionHistoryDefinitionException.
            Cleaner.close(superDHistoryIStream);
        }
        if (null == superDIniFile) {
        	// A product not mapped in the history uses the combined file.
        	superDIniFile = "AllSuperD.ini";
        }
        MBObjectFactory.logger.debug("Load iniFile={}", superDIniFile);
        
        // Null if the named resource is not on the classpath; callers must check.
        InputStream superDIStream = mClassLoader.getResourceAsStream(superDIniFile);
        
        return superDIStream;
    }
    
    /**
     * Gets the input stream of MEMDIMM.
     */
    public InputStream getMEMDIMMInputStream() throws MBVersionHistoryDefinitionException
    {
            // Lookup order: classpath MEMDIMM.ini, then ./MEMDIMM.ini relative to the JVM working
            // directory, then the history-selected resource.
            InputStream MEMDIMMIStream = mClassLoader.getResourceAsStream("MEMDIMM.ini"); // Import ini file from Java resource.
            
            if(MEMDIMMIStream == null){
                try {
                    MEMDIMMIStream = new FileInputStream("./MEMDIMM.ini"); // Import ini file from the working directory.
                } catch ( FileNotFoundException ex ) {
                    MEMDIMMIStream = createMEMDIMMfile();
                }
            }
        return MEMDIMMIStream;
    }

    /**
     * Selects the MEMDIMM ini resource according to MEMDIMM-History.properties,
     * falling back to AllMEMDIMM.ini.
     * @return InputStream for MEMDIMM.
     */
    private InputStream createMEMDIMMfile() throws MBVersionHistoryDefinitionException
    {
        String MEMDIMMFile = null;
        InputStream MEMDIMMHistoryIStream = mClassLoader.getResourceAsStream("MEMDIMM-History.properties"); // Import properties form Java resource.
                
        // Unlike the SuperD lookup, a missing history still falls back to AllMEMDIMM.ini.
        if(null != MEMDIMMHistoryIStream){
            try {
                MEMDIMMFile = MBObjectFactory.createHistoryIni(mProductName, MEMDIMMHistoryIStream);
            } finally {
                Cleaner.close(MEMDIMMHistoryIStream);
            }
        }
                
        if (null == MEMDIMMFile) { 
            MEMDIMMFile = "AllMEMDIMM.ini";
        }
        
        InputStream MEMDIMMIStream = mClassLoader.getResourceAsStream(MEMDIMMFile); // Import ini file from Java resource.
        return MEMDIMMIStream;
    }
    
    /**
     * Gets the input stream of PowerSupply.
     * @return Input stream for PowerSupply.
     */
    public InputStream getPowerSupplyInputStream()
    {
        // Null when the resource is absent; the same holds for the getters below.
        return this.mClassLoader.getResourceAsStream("SuperDOpt.ini");
    }
    
    /**
     * Get the input stream of PMBus PowerSupplyObject.
     * @return Input stream for PMBus PowerSupplyObject.
     */
    public InputStream getPMBusPowerSupplyInputStream()
    {
        return this.mClassLoader.getResourceAsStream("SuperDPMBus.ini");
    }
    
    /**
     * Gets the input stream of SmartBattery.
     * @return Input stream for SmartBattery.
     */
    public InputStream getSmartBatteryInputStream()
    {
        return this.mClassLoader.getResourceAsStream("SmartBattery.ini");
    }
        
    /**
     * Gets super D 
     * 
     * @return File path of SuperD.ini
     */
    public static String getAllSuperDFilePath() {
    	return TMHealthConstants.SUPERD_INI_FULL_PATH;
    }
    
    public static boolean isSuperDExist() {
    	// Side effect: resets the static file that getSuperDInputStream opens. It is shared by all
    	// instances and re-resolved on every call.
    	mSuperDFile = new File(getAllSuperDFilePath());
    	return mSuperDFile.exists();
    }
}
