/*
 * Finds the flash core type and option string by looking up the board's south-bridge chip in
 * biosOptions.xml. The constructor loads that XML into a JXPath container. The first call to
 * getBIOSType or getBIOSOption reads the chip name, queries core and parameter for each chip
 * listed, and caches the agreed pair for this instance.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.tmhealth.HWFactory;

import java.io.File;
import java.net.URL;

import org.apache.commons.jxpath.Container;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.XMLDocumentContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSImp extends AbstractFlashBIOS {

	private static Logger logger = LoggerFactory.getLogger(FlashBIOSImp.class);
	private final String CONFIG_NAME = "biosOptions.xml";
	private Container mFlashBIOSInfoProvider = null;
	private Pair<String, String> mFlashOptionCache = null;
	/**
	 * Static, so the chip name is read from HWFactory once and shared by every instance.
	 */
	private static volatile String mSKU = null;
	
	public FlashBIOSImp() {
		loadConfig();
	}
	
	/**
	 * Looks up the sku element whose pch attribute equals the name; any lookup failure is rethrown
	 * with the chip named.
	 */
	private Pair<String, String> fetchOptions(JXPathContext context, String sku) {
		try {
			String flashType = (String) context.getValue("mbd/sku[@pch = '"+sku+"']/core");
			String flashOption = (String) context.getValue("mbd/sku[@pch = '"+sku+"']/parameter");
			
			return new Pair<String, String>(flashType, flashOption);
		} catch (Exception e) {
			throw new RuntimeException("Read flash option failed for "+sku, e);
		}
	}
	
	private String getMBSku() {
		if (mSKU != null)
			return mSKU;
		
		mSKU = HWFactory.getSouthBridgeChip();
		logger.info("Flash BIOS on {} Platform.", mSKU);

		return mSKU;
	}
	
	/**
	 * The chip string may list several chips separated by ";". Example: "A;B" works only if both
	 * chips yield equal pairs; differing pairs throw a conflict error.
	 */
	private Pair<String, String> getFlashOptions() {
		if (mFlashOptionCache != null)
			return mFlashOptionCache;
		
		String sku = getMBSku();
		String[] skus = sku.split(";");
		Pair<String, String> result = null;
		Pair<String, String> peek = null;
		JXPathContext context = JXPathContext.newContext(mFlashBIOSInfoProvider);
		
		for (String pch : skus) {
			peek = fetchOptions(context, pch);
			
			if (result == null) {
				result = peek;
				continue;
			}
			
			if (!result.equals(peek)) {
				throw new RuntimeException("Flash option is conflict for "+sku);
			} 
		}
	
		logger.debug("getFlashOptions={}", result);
		mFlashOptionCache = result;
		return result;
	}
	
	private File getConfigFile() {
		File file = (new FileFinder(BIOS_FILE_FOLDER)).find(CONFIG_NAME);

		if (file == null) {
			throw new RuntimeException("Can't find "+CONFIG_NAME);
		}
		
		logger.debug("Flash BIOS Option Config: {}", file.getAbsolutePath());
		return file;
	}
	
	/**
	 * A load failure is only logged, leaving the container null for later lookups.
	 */
	private void loadConfig() {
		try {
			URL url = getConfigFile().toURI().toURL();
			mFlashBIOSInfoProvider = new XMLDocumentContainer(url);
		} catch (Exception e) {
			logger.error("Load biosOptionConfig failed.", e);
		} 
	}

	@Override
	public String getBIOSType() {
		return getFlashOptions().getFirst();
	}
	
	@Override
	public String getBIOSOption() {
		return getFlashOptions().getSecond();
	}
}
