/*
 * Turns a raw SMBIOS structure table into typed table objects. init, run through @PostConstruct,
 * has the subclass fill mSmBiosRawData. buildTables then walks the bytes one structure at a time,
 * creating a class named TypeN in Type0's package for each type N and keeping those that
 * instantiate and parse. Lookups by type filter that cached list.
 */
package com.velvera.ssm.sysinfo.smbios;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.smbios.table.Type0;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSmBiosProvider implements ISmBiosProvider {
	private static Logger logger = LoggerFactory.getLogger(AbstractSmBiosProvider.class);
	protected byte []mSmBiosRawData = new byte[0];
	/**
	 * Null until init runs, so getAllTables returns null and getNumberOfTables throws if either is
	 * called earlier.
	 */
	private List<ISmBiosTable> mTables = null; 
	
	@PostConstruct
	protected void init() {
		// Must come before buildTables, which reads the array through getRawData.
		retrieveRawData();
		mTables = new ArrayList<ISmBiosTable>();
		buildTables(getRawData(), mTables);
	}
	
	@Override
	public List<ISmBiosTable> getAllTables() {
		return mTables;
	}

	@Override
	public int getNumberOfTables() {
		return mTables.size();
	}

	@Override
	public byte[] getRawData() {
		return mSmBiosRawData;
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
	public List<ISmBiosTable> getTablesByName(String typeName) {
		return null;
	}

	@Override
	public List<ISmBiosTable> getTablesByType(int type) {
		List<ISmBiosTable> types = new LinkedList<ISmBiosTable>();


		for (ISmBiosTable table : mTables) {
			if (table.getType() == type)
			{
				types.add(table);
			}
		}
		return types;
	}

	
	protected abstract void retrieveRawData();
	
	@Override
	public abstract SMBiosEntryPoint getSMBiosEntryPoint();

	public static void buildTables (final byte[] aSmBiosRawData, List<ISmBiosTable> aTable) {
		int tableStart = 0;
		int tableLength = 0;
		int type;
		boolean hasType0 = false; // special handling for invalid SMBIOS data
		
		logger.debug("=========== Start to dump SMBios raw data ===========");
		for (byte data : aSmBiosRawData) {
			logger.debug("{}", data);
		}
		logger.debug("=========== Finish to dump SMBios raw data ===========");
		
		logger.debug("SMBIOS length = {}", aSmBiosRawData.length);
		
		while (tableStart < aSmBiosRawData.length) {
			type = ByteUtil.getUnsignedShort(aSmBiosRawData, tableStart);
			tableLength = getTableLength(aSmBiosRawData, tableStart);
			// A non-positive length results when getTableLength finds no double-zero terminator. A
			// second type 0 structure also ends the walk, because hasType0 is set only after the
			// first one is processed.
			if (tableLength <= 0 || (type == 0 && hasType0))
				break;
			
			logger.debug("SMBIOS Table Length = {}, type = {}", tableLength, type);
			try {
                // Type 17, for example, loads Type17 from the same package. A missing class, or an
                // exception while creating or initializing it, is swallowed and the structure is
                // skipped, but tableStart still advances past it.
                Class<?> cls = Class.forName(Type0.class.getPackage().getName() + ".Type" + type);
                AbstractSmBiosTable table = (AbstractSmBiosTable)cls.newInstance();
                table.init(aSmBiosRawData, tableStart, tableLength);
				aTable.add (table);
				logger.debug("SMBIOS tableStart = {}", tableStart);
			} catch (ClassNotFoundException |InstantiationException|IllegalAccessException e) {
				//do nothing
			} catch (Exception e) {
				//do nothing
			}

			tableStart += tableLength;
			if (type == 0) hasType0 = true;
		}
    }

	/**
	 * clear buffer
	 * 
	 * @param buf
	 */
	public static void clear(Buffer buf) {
		if (null != buf) {
			buf.clear();
		}
	}
	/**
	 * get single SMBIOS table length including its string section (it is different from AbstractSmBiosTable.getLength())
	 * 
	 * @return
	 */
	private static int getTableLength(byte[] aRawData, int aOffset) {
		// Start of the string section: the structure offset plus the formatted length from byte 1.
		int initLen = ByteUtil.getUnsignedShort(aRawData[aOffset + 1]) + aOffset;
		int result = 0;

		for (int i = initLen; i < aRawData.length - 1; i++) {
			if (aRawData[i] == 0) {
				if (aRawData[i + 1] == 0) {
                    result = i + 2;
                    break;
                }
			}
		}

		// With offset 10, formatted length 4 and bytes 'A',0,0 at 14 to 16, the pair at 15 and 16
		// sets result to 17 and the method returns 7. With no pair, result stays 0 and the value
		// is -aOffset, which is zero or negative.
		return (result - aOffset);
	}	
}
