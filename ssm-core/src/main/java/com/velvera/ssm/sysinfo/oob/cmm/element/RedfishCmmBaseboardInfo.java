/*
 * Produces baseboard records for a chassis management module over Redfish by reading the first
 * master CMM summary through a chassis controller built from the content. It passes one row of
 * values to the base class's combineResult and returnResult.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.google.common.base.Strings;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.baseboard.impl.AbstractBaseboardInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the  abstract getRecords()
 * 
 */
public class RedfishCmmBaseboardInfo extends AbstractBaseboardInfo {
	private static Logger logger = LoggerFactory.getLogger(RedfishCmmBaseboardInfo.class);

	private final SysinfoContent sysinfoContent;

	public RedfishCmmBaseboardInfo(SysinfoContent sysinfoContent) {
		this.sysinfoContent = sysinfoContent;
	}

	@Override
	public String[][] getRecords() {
		List<String[]> result = new LinkedList<>();

		try{
            ChassisResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(
					ChassisResourceController.class, sysinfoContent);
			
            List<CmmSummary> masterSummaries = controller.getCmmMasterSummary();
            // Only the first master summary is used; an empty list logs the address and yields no
            // rows.
            if(!masterSummaries.isEmpty()){
            	
            CmmSummary summary = masterSummaries.get(0);
            // Uses the manufacturer-name field unless it is null or empty, then falls back to the
            // manufacturer field.
            String manufacturer = Strings.isNullOrEmpty(summary.getBoardManufacturerName()) ?
            		summary.getBoardManufacturer() : summary.getBoardManufacturerName();
			
			// The board part number fills both of the first two positions, and the last position
			// always gets an empty string.
			String[] values = new String[]{
					fVal(summary.getBoardPartNumber()),
					fVal(summary.getBoardPartNumber()),
					fVal(manufacturer),
					fVal(summary.getBoardSerialNumber()),
					fVal(summary.getProductAssetTag()),
					fVal(summary.getProductVersion()),
					fVal("")
					};
					combineResult(result, values);
            }else{
            	logger.error("Master summary is empty, addr:{}", sysinfoContent.getAddress());
            }
			
		} catch (Exception e) {
			// Any exception from the controller or the summary is logged with the address, and the
			// result then holds no rows.
			logger.error("[{}] Failed to get Baseboard info via Redfish API.",
					sysinfoContent.getAddress(), e);
		}

		return returnResult(result);
	}

}
