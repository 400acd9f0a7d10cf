package com.velvera.ssm.sysinfo.smbios.platform;

import com.sun.jna.Platform;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosTable;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.common.ByteUtil;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform independent implementation.
 */
public abstract class AbstractSmBiosProvider implements ISmBiosProvider {
	/** The logger. */
	private static Logger logger = LoggerFactory.getLogger(AbstractSmBiosProvider.class);
	
	/** The SMBios raw data. */
	protected byte[] mSmBiosRawData = new byte[0];
	
	/** The list that stores the parsed structure table. */
	private List<ISmBiosTable> mTables = null;
	
	/** The default instance of SMBIOSProvider. */
	private static ISmBiosProvider mDefaultInstance = null;
	
	/**
     * Gets the single instance of SMBIOSProvider.
     *
     * @return single instance of SMBIOSProvider
     */
    public static synchronized ISmBiosProvider getInstance() {
    	// Created lazily, once, under the class lock. Windows gets the WMI provider and every
    	// other platform gets the /dev/mem provider.
    	if ( null == mDefaultInstance ) {
    		if (Platform.isWindows()) {
        		mDefaultInstance = new WMISmBiosProvider();
    		} else {
    			// On Linux the SMBios raw data is read from physical memory.
    			mDefaultInstance = new LinuxJnaSmBiosProvider();
    		}
    	}     
        return mDefaultInstance;
    }

	/**
	 * Instantiates a new abstract SMBios provider.
	 */
	public AbstractSmBiosProvider() {
		// The subclass hook runs here, before the subclass's own field initializers. The raw data
		// must be in place before the tables are parsed below.
		retrieveRawData();
		mTables = new ArrayList<>();
		buildTables(getRawData(), mTables);
	}
	

	@Override
	public List<ISmBiosTable> getAllTables() {
		// Returns the internal list itself, so changes made by a caller alter what later lookups
		// see.
		return mTables;
	}

	@Override
	public List<ISmBiosTable> getTablesByType(int type) {
		// Builds a fresh list on every call, which is empty when no table of that type was parsed.
		List<ISmBiosTable> result = new LinkedList<ISmBiosTable>();
		for (final ISmBiosTable table : mTables) {
			if ( table.getType() == type ) {
				result.add(table);
			}
		}
		return result;
	}

	@Override
	public List<ISmBiosTable> getTablesByName(String name) {
		return null;
	}

	@Override
	public int getNumberOfTables() {
		return mTables.size();
	}

	@Override
	public List<String> getSupportedTableNames() {
		return null;
	}

	@Override
	public List<Integer> getSupportedTableTypes() {
		return null;
	}

	@Override
	public byte[] getRawData() {
		return mSmBiosRawData;
	}
	
	/**
	 * Gets the SMBios structure entry point.
	 *
	 * @return the SMBios structure entry point
	 */
	@Override
	public abstract SMBiosEntryPoint getSMBiosEntryPoint();
	
	/**
	 * Retrieve raw data.
	 */
	protected abstract void retrieveRawData();	

	/**
	 * According to raw data return by OS API, creates SMBios tables.
	 *
	 * @param data the data
	 * @param tables the tables
	 */
	public static void buildTables(byte[] data, List<ISmBiosTable> tables) {
		int next = 0;
		while (next < data.length ) {
			final int typeId = ByteUtil.getUnsignedShort(data, next);
			final int length = getTableLength(data, next);
			logger.debug("SMBIOS Table Length = {}", length);
			if (length <= 0)
				break;
			try {
				// The table class is looked up by name as "Type" plus the type number, in Type0's
				// package. A structure with no such class, or one that fails to build or init, is
				// dropped and parsing continues.
				AbstractSmBiosTable table = (AbstractSmBiosTable)Class.forName(Type0.class.getPackage().getName() + ".Type" + typeId).newInstance();
				table.init(data, next, length);
				tables.add(table);
			} catch (ClassNotFoundException e) {
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			} catch (Exception e) {
				
			}
			// Moves past the formatted area and its string set to the next structure header.
			next += length;
		}
	}


	/**
	 * Clear.
	 *
	 * @param buffer the buffer
	 */
	public static void clear(Buffer buffer) {
		// Accepts null. Buffer.clear only resets position and limit; it does not free or zero the
		// contents.
		if ( null != buffer ) {
			buffer.clear();
		}
	}

	/**
	 * Gets the table length, i.e. the formatted area plus the string set
	 * terminated by two zero bytes.
	 *
	 * @param data the data
	 * @param offset the offset
	 * @return the table length
	 */
	private static int getTableLength(byte[] data, int offset) {
	    // The byte after the type holds the formatted-area length, so the search for the double
	    // zero starts after that area.
	    int pos = offset + ByteUtil.getUnsignedShort(data[offset + 1]);
		int end = 0;
	    for (int i = pos; i < data.length - 1; i++) {
	        if (data[i] == 0 && data[i + 1] == 0) {
	            end = i + 2;
	            break;
	        }
	    }
	    // The result includes both terminating zeros. Example: formatted length 0x18 at offset 100
	    // followed by "A\0\0" finds zeros at 125 and 126, ends at 127 and returns 27.
	    return end - offset;
	}
}
