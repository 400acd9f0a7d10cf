/*
 * Finds a BIOS image header in physical memory and walks its module and section chains to get the
 * BIOS block size and supported NVRAM size, which AMIBiosLogReader uses to place the event log.
 * findLogBaseAddress reads the ROM size from the SMBIOS type 0 table and searches from 0xFFF00000
 * for the signature followed by the core version bytes. It then decodes the header, follows module
 * links to the image information module and section links to the BIOS section. The ROM size also
 * selects which of two DWORD decoders reads the header and the module links.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type0;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All state is static and is filled by findLogBaseAddress, so every reader shares it;
 * mAddressOfModules is cleared and refilled on each call.
 */
public class AMIBIOSHeader
{
	private static Logger logger = LoggerFactory.getLogger(AMIBIOSHeader.class);
	private static long MEM_RANGE_END = Long.valueOf("ffffffff", 16);
	public static final byte[] AMIBIOSSignature = { 0x41, 0x4D, 0x49, 0x42, 0x49, 0x4F, 0x53, 0x43 };
	public static final byte[] CoreBIOSVersion = { 0x30, 0x38, 0x30, 0x30 };
	public static final byte[] BIOSSection = { 0x30, 0x08, 0x01 };
	public static final int IMAGE_INFORMATION_MODULE_HEADER_LENGTH = 12;

	private static int MEM_TYPE_1 = 0;
	private static int MEM_TYPE_2 = 1;
	/**
	 * getDWORD checks this to pick getDWORD1 or getDWORD2; findLogBaseAddress resets it from the
	 * ROM size before any header is decoded.
	 */
	private static int DEFAULT_MEM_TYPE = MEM_TYPE_2;

	/**
	 * Starts at -1; findLogBaseAddress sets it to the type 0 ROM size in bytes, or to 0 when that
	 * lookup throws.
	 */
	public static long ROMImageSize = -1;

	public static long BIOSImageLength = 0;
	public static long BIOSChecksum = 0;
	protected static long AddressOf1StModule = 0;
	/**
	 * Stays 0 until a signature search runs and becomes -1 when the search fails;
	 * AMIBiosLogReader.find reruns discovery only on 0 and gives up on -1.
	 */
	protected static long SignatureAddress = 0;
	private static List<Long> mAddressOfModules = new ArrayList<Long>();
	private static long mImageInfoModuleAddress = 0;
	private static long mBiosSectionAddress = 0;

	/**
	 * Both come from the BIOS section; AMIBiosLogReader places the log at 4 GiB minus their sum
	 * and treats either being 0 as no log.
	 */
	protected static long BiosBlockSize = 0;
	protected static long BiosSupportedNVRAM = 0;

	public static boolean mFoundLogBaseAddress = true;
	private static IPhysicalMem mPhysicalMem = null;
	static {
		if(PlatformUtil.isLinux())
		{
			mPhysicalMem = new LinuxPhysicalMem();
		}
		else
		{
			mPhysicalMem = new WindowsPhysicalMem();
		}
	}

	/**
	 * Each step needs the result of the one before. Only the type 0 lookup is guarded, so an
	 * InternalErrorException from the module or section walk reaches the caller with earlier
	 * fields already set. Returning on a ROM size of 0 leaves SignatureAddress at 0, so a later
	 * find() tries again.
	 */
	public static void findLogBaseAddress() {
		// get image size
		try {
			SystemSmBiosProvider smbios = SystemSmBiosProvider.getInstance();
			List<?> type0 = smbios.getTablesByType(0);
			// The table value is multiplied by 1024 to get bytes; a missing table or an empty list
			// throws and ends up as size 0.
			ROMImageSize = ((Type0)type0.get(0)).getBiosRomSize() * 1024;
		} catch (Throwable e) {
			ROMImageSize = 0;
		}

		logger.info("ROM Image Size = {}", ROMImageSize);

		if(ROMImageSize==0) {
			return;
		}

		// A ROM of exactly 0x100000 bytes (a table value of 1024) selects getDWORD2; any other
		// size selects getDWORD1.
		DEFAULT_MEM_TYPE = ROMImageSize == Long.valueOf("100000", 16)?MEM_TYPE_2:MEM_TYPE_1;
		logger.info("DEFAULT MEM TYPE = {}", DEFAULT_MEM_TYPE);

		long start = System.currentTimeMillis();

		byte[] sig = new byte[AMIBIOSSignature.length + CoreBIOSVersion.length];
		System.arraycopy(AMIBIOSSignature, 0, sig, 0, AMIBIOSSignature.length);
		System.arraycopy(CoreBIOSVersion, 0, sig, AMIBIOSSignature.length, CoreBIOSVersion.length);
		logger.debug("Try to find signatures...");
		long addressRangeStart = Long.valueOf("fff00000", 16);
		SignatureAddress = mPhysicalMem.find(addressRangeStart, sig);
		logger.info("AMIBIOS Signature Address = {}", MemoryUtil.displayAddress(SignatureAddress));
		if(SignatureAddress==-1) {
			logger.error("Fails to find AMIBIOS Signature Address.");
			return;
		}

		logger.debug("Try to get header ...");
		byte[] header = mPhysicalMem.getBytes(SignatureAddress, 22);
		// Bytes 12 and 13 form a 16-bit length with byte 13 as the high part: 0x34 at 12 and 0x12
		// at 13 give 1234 in hex, which is 4660.
		String biosImageLengthHex = ByteUtil.toHexString(header[13]) + ByteUtil.toHexString(header[12]);
		BIOSImageLength = Long.valueOf(biosImageLengthHex, 16);
		// getDWORD reads the four bytes ending at the index, so the checksum comes from bytes 14
		// to 17 and the first module address from bytes 18 to 21, the last of the 22 bytes read.
		BIOSChecksum = getDWORD(header, 17);
		AddressOf1StModule = getDWORD(header, 21);
		logger.debug("Try to get Image information Module...");
		mImageInfoModuleAddress = getImageInformationModule();
		logger.info("Image information  = {}", MemoryUtil.displayAddress(mImageInfoModuleAddress));

		logger.debug("Try to get bios section...");
		mBiosSectionAddress = getBIOSSection(mImageInfoModuleAddress);
		logger.info("Bios Section Address = {}", mBiosSectionAddress);

		logger.debug("Try to get bios section data...");
		// Thirteen bytes hold both sizes, at bytes 5 to 8 and 9 to 12; these always use getDWORD1,
		// whatever the ROM size.
		byte[] biosSection = mPhysicalMem.getBytes(mBiosSectionAddress, 8 + 2 + 3);

		logger.debug("Try to get bios size...");
		BiosBlockSize = getDWORD1(biosSection, 8);
		BiosSupportedNVRAM = getDWORD1(biosSection, 12);

		logger.debug("Bios Block Size = {}", BiosBlockSize);
		logger.debug("Bios Supported NVRAM = {}", BiosSupportedNVRAM);

		long diff = System.currentTimeMillis() - start;
		logger.debug("diff = {}", diff);
	}

	public static String getBiosHeaderInformation() {
		StringBuilder str = new StringBuilder();
		str.append("=============== AMI BIOS Header Structure =============").append("\n");
		str.append("AMIBIOS Signature = ").append("AMIBIOSC").append("\n");
		str.append("AMIBIOS Signature Address = ").append(MemoryUtil.displayAddress(SignatureAddress)).append("\n");
		str.append("Core BIOS Version = ").append("0800").append("\n");
		str.append("Length of BIOS Image in QWords = ").append(BIOSImageLength).append("\n");
		str.append("BIOS Checksum = ").append(MemoryUtil.displayAddress(BIOSChecksum)).append("\n");
		str.append("Address of 1st module = ").append(MemoryUtil.displayAddress(AddressOf1StModule)).append("\n");
		return str.toString();
	}

	public static String getBiosSectionInformation() {
		StringBuilder str = new StringBuilder();
		str.append("=============== Finding... Image Information Module =============").append("\n");
		int index = 1;
		for(long address : mAddressOfModules) {
			str.append("Address of " + index++ + "st module = ").append(MemoryUtil.displayAddress(address)).append("\n");
		}
		str.append("Address of 1st module = ").append(MemoryUtil.displayAddress(AddressOf1StModule)).append("\n");

		str.append("=============== Finding... BIOS Section =============").append("\n");
		str.append("Image Information Module = ").append(MemoryUtil.displayAddress(mImageInfoModuleAddress)).append("\n");
		str.append("BIOS Section Address = ").append(MemoryUtil.displayAddress(mBiosSectionAddress)).append("\n");

		str.append("BIOS Block Size = ").append(MemoryUtil.displayAddress(BiosBlockSize)).append("\n");
		str.append("BIOS Supported NVRAM = ").append(MemoryUtil.displayAddress(BiosSupportedNVRAM)).append("\n");
		return str.toString();
	}

	/**
	 * Follows module links from the first module, recording each in mAddressOfModules, until a
	 * module's first four bytes are all 0xFF or its byte 6 reads 80 in hex. That module's address
	 * plus the 12-byte header is the first section. At most 100 links are followed; not reaching
	 * an end throws InternalErrorException.
	 */
	private static long getImageInformationModule() {
		long startAddress = AddressOf1StModule;
		long tmp = 0;

		startAddress = addressInMemory(startAddress);
		// assume it only has 100 modules
		mAddressOfModules.clear();
		mAddressOfModules.add(AddressOf1StModule);
		logger.debug("Address of 1st module = {}", MemoryUtil.displayAddress(AddressOf1StModule));
		int moduleCount = 100;
		int count = 0;
		int moduleType = 3;
		byte[] content = new byte[moduleType + 4];
		boolean isFound = false;
		while((tmp != MEM_RANGE_END || tmp > MEM_RANGE_END) && count < moduleCount) {
			content = mPhysicalMem.getBytes(startAddress, moduleType + 4);
			if(isFFFF(content, moduleType) ||
					ByteUtil.toHexString(content[moduleType + 3]).equals("80")) {
				isFound = true;
				break;
			}
			count++;
			// The next link is read from bytes 0 to 3 of the current module and is a ROM offset,
			// so it is mapped to memory before the next read.
			tmp = getDWORD(content, moduleType);
			mAddressOfModules.add(tmp);
			logger.debug("Address of Nst module = {}", MemoryUtil.displayAddress(tmp));
			startAddress = addressInMemory(tmp);
		}
		if(!isFound) {
			throw new InternalErrorException("Fails to find image information module from [" + MemoryUtil.displayAddress(startAddress) + "].");
		}
		logger.debug("Address of image information module = {}", MemoryUtil.displayAddress(startAddress));
		startAddress = startAddress + IMAGE_INFORMATION_MODULE_HEADER_LENGTH;
		logger.info("Address of 1st section = {}", MemoryUtil.displayAddress(startAddress));
		return startAddress;
	}

	/**
	 * Maps a ROM offset into the copy that ends at 4 GiB: with a ROM size of 0x100000, offset
	 * 0x1000 becomes 0x100000000 + 0x1000 - 0x100000 = 0xFFF01000.
	 */
	private static long addressInMemory(long addressInROM) {
		return addressInROM + Long.valueOf("100000000", 16) - ROMImageSize;
	}

	/**
	 * Walks section records for up to 20 steps and returns the one whose bytes 2 to 4 equal
	 * BIOSSection. Bytes 0 and 1 give the next offset, always added to the first section's
	 * address, not the current one. 0xFF in both marks the end; reaching it or running out of
	 * steps throws InternalErrorException.
	 */
	private static long getBIOSSection(long startAddress) {
		long tmp = startAddress;
		boolean isEnded = false;
		boolean isFound = false;
		byte[] content = new byte[5];
		int index = 0;
		while(!isEnded && index < 20) {
			content = mPhysicalMem.getBytes(tmp, content.length);
			if(content[2] == BIOSSection[0] &&
					 content[3] == BIOSSection[1] &&
					 content[4] == BIOSSection[2]) {
				isFound = true;
				break;
			}
			if(isFFFF(content, 1)) {
				isEnded = true;
				break;
			}
			index++;
			tmp = startAddress + Converter.getShortValue(content[0], content[1]);
			logger.debug("Nst section = {}", MemoryUtil.displayAddress(tmp));
		}
		if(isEnded || !isFound) {
			throw new InternalErrorException("Fails to find BIOS section from [" + MemoryUtil.displayAddress(tmp) + "].");
		}
		return tmp;
	}

	/**
	 * The index is that of the value's last byte, so it must be at least 3.
	 */
	private static long getDWORD(byte[] conetnt, int index) {
		if(MEM_TYPE_1 == DEFAULT_MEM_TYPE) {
			return getDWORD1(conetnt, index);
		}
		return getDWORD2(conetnt, index);
	}

	/**
	 * Collects bytes index down to index-3 as hex strings, last byte first, and passes them to
	 * MemoryUtil.hexStringToLong.
	 */
	private static long getDWORD1(byte[] conetnt, int index) {
		String[] tmp = new String[4];
		for(int i=0; i<tmp.length; i++) {
			tmp[i] = ByteUtil.toHexString(conetnt[index]);
			index--;
		}
		return MemoryUtil.hexStringToLong(tmp);
	}

	public static void main(String[] args) {
		AMIBIOSHeader header = new AMIBIOSHeader();
		System.out.println(header.toString());
	}

	/**
	 * Builds one hex string from bytes index and index-1 and another from index-2 and index-3,
	 * joined by StringUtil.apendStrings with different third arguments, then parses both in base
	 * 16 and returns their sum.
	 */
	private static long getDWORD2(byte[] content, int index) {
		String first = StringUtil.apendStrings(Converter.byteToHex(content[index]), Converter.byteToHex(content[index - 1]), "0");
		String other = StringUtil.apendStrings(Converter.byteToHex(content[index - 2]), Converter.byteToHex(content[index - 3]), "");

		long first1 = Long.valueOf(first, 16);
		long other1 = Long.valueOf(other, 16);
		return first1 + other1;
	}

	/**
	 * True when bytes 0 through index are all 0xFF, which is -1 as a signed byte; an array no
	 * longer than index throws InternalErrorException.
	 */
	private static boolean isFFFF(byte[] conetnt, int index) {
		boolean isFFFF = true;
		if(conetnt.length <= index) {
			throw new InternalErrorException("Fails to know if FFFF reaches.");
		}
		for(int i = index; i >=0; i--) {
			if(-1 != conetnt[i]) {
				isFFFF = false;
				break;
			}
		}
		return isFFFF;
	}
}
