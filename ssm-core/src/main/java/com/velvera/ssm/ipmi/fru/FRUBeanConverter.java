package com.velvera.ssm.ipmi.fru;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.FRU;
import com.velvera.ssm.common.StringUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Convert a FRU object to FRUBean. 
 */
public class FRUBeanConverter {
	
	/**
	 * The method will fill in the value for chassis block.
	 * @param aFRUBean The fru bean.
	 * @param aFRU The FRU object.
	 */
	private static void handleChassisBlock(FRUBean aFRUBean, FRU aFRU) {
		// The chassis area is optional, so every chassis field stays null unless this flag is set.
		if(aFRU.isChassisExist) {
			aFRUBean.setChassisType(StringUtil.apendStrings(aFRU.chassis.getChassisTypeDesc(), " (", ByteUtility.byteToHex(aFRU.chassis.chassisType), "h)"));
			// String.trim strips leading and trailing characters at or below U+0020, which covers
			// space and NUL padding in fixed-width fields.
			aFRUBean.setChassisPartNumber(new String(aFRU.chassis.partNumber, StandardCharsets.UTF_8).trim());
			aFRUBean.setChassisSerialNumber(new String(aFRU.chassis.serialNumber, StandardCharsets.UTF_8).trim());
			if(!StringUtil.isEmpty(aFRU.chassis.customChassisInfo)) {
				aFRUBean.setChassisCustomInfo(ByteUtility.bytesToHex(aFRU.chassis.customChassisInfo));
			}
		}
	}
	
	private static void handleBoardBlock(FRUBean aFRUBean, FRU aFRU) {
		// The board and product areas are read with no existence check, so aFRU.board and
		// aFRU.product must be non-null.
		aFRUBean.setBoardFRUFileId(new String(aFRU.board.boardFruFileID, StandardCharsets.UTF_8).trim());
		aFRUBean.setBoardManufacturerDate(getMfgDateTime(aFRU.board.mfgDateTime).trim());
		aFRUBean.setBoardManufacturerName(new String(aFRU.board.boardManufacturer, StandardCharsets.UTF_8).trim());
		aFRUBean.setBoardProductName(new String(aFRU.board.boardProductName, StandardCharsets.UTF_8).trim());
		aFRUBean.setBoardPartNumber(new String(aFRU.board.boardPartNumber, StandardCharsets.UTF_8).trim());
		aFRUBean.setBoardSerialNumber(new String(aFRU.board.boardSerialNumber, StandardCharsets.UTF_8).trim());
		if(!StringUtil.isEmpty(aFRU.board.customBoardInfo)) {
			aFRUBean.setBoardCustomInfo(ByteUtility.bytesToHex(aFRU.board.customBoardInfo));
		}
	}
	
	private static void handleProductBlock(FRUBean aFRUBean, FRU aFRU) {
		aFRUBean.setProductManufacturerName(new String(aFRU.product.productManufacturerName, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductName(new String(aFRU.product.productName, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductPartModelNumber(new String(aFRU.product.productPartModelNumber, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductVersion(new String(aFRU.product.productVersion, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductSerialNumber(new String(aFRU.product.productSerialNumber, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductAssetTag(new String(aFRU.product.assetTag, StandardCharsets.UTF_8).trim());
		aFRUBean.setProductFRUFileId(new String(aFRU.product.fruFileID, StandardCharsets.UTF_8).trim());
		if(!StringUtil.isEmpty(aFRU.product.customProductInfo)) {
			aFRUBean.setProductCustomInfo(ByteUtility.bytesToHex(aFRU.product.customProductInfo));
		}
	}
	
	/**
	 * The method convert FRU to FRUBean.
	 * @param aFRU The FRU data.
	 * @return The FRUBean which holds the converted FRU values.
	 */
	public static FRUBean convert(FRU aFRU) {
		// Precondition: aFRU is non-null. Each area is filled independently, so the order of these
		// calls does not matter.
		FRUBean fruBean = new FRUBean();
		//Chassis block
		handleChassisBlock(fruBean, aFRU);
		//Board block
		handleBoardBlock(fruBean, aFRU);
		//Product block
		handleProductBlock(fruBean, aFRU);		
		//internal use block
		if(aFRU.isInternalExist) {
			fruBean.setInternalUseArea(ByteUtility.bytesToHex(aFRU.internal.useData));
		}
		if(aFRU.isMultiRecordExist) {
			fruBean.setMultiRecord(aFRU.multiRecord.toString());
		}
		return fruBean;
	}
	
	/**
	 * The method get the manufactured date time (minutes since 1996/01/01, LSB first)
	 * and format it as "yyyy/MM/dd HH:mm:ss (b0 b1 b2)".
	 *
	 * @param aMfgDateTime The manufactured date time.
	 *
	 * @return The formatted mfg time.
	 */
	private static String getMfgDateTime(byte[] aMfgDateTime) {
		// Calendar.getInstance and SimpleDateFormat both use the JVM default time zone, so the
		// base date is local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.set(1996, 0, 1, 0, 0, 0);
        
        // The three bytes are minutes, least significant byte first. For example, {0x40, 0x05,
        // 0x00} is 0x0540 = 1344 minutes = 22:24, giving "1996/01/01 22:24:00". The array must
        // hold at least 3 bytes.
        long timeValue = ((aMfgDateTime[2] & 0xFF) << 16) +
        				((aMfgDateTime[1] & 0xFF) << 8) +
        				(aMfgDateTime[0] & 0xFF);
        // The maximum is 0xFFFFFF minutes × 60000 ≈ 1.0e12 ms, which overflows int; the long type
        // of timeValue keeps this multiplication in range.
        timeValue = timeValue * 1000 * 60;
        cal.setTimeInMillis((cal.getTimeInMillis() + timeValue));
        return StringUtil.apendStrings(sdf.format(cal.getTime()), " (", ByteUtility.byteToHex(aMfgDateTime[0]), " ",
        		ByteUtility.byteToHex(aMfgDateTime[1]), " ", ByteUtility.byteToHex(aMfgDateTime[2]), ")");
	}
}
