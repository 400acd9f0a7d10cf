/*
 * Reads video controller properties from Win32_VideoController through the IWindowsElement from
 * OSPlatform. It then rewrites the date-time text in column 11 of every returned row into a
 * readable format. It returns an empty table when there is no Windows element.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.videocontroller.VideoControllerEnum;

public class WindowsVideoControllerInfo extends AbstractVideoControllerInfo {

	private IWindowsElement mElementImpl = null;
	
	public WindowsVideoControllerInfo() {
		this.mElementImpl = OSPlatform.getWindowsElement() ;
	}
	
	private String getClassName() {
		return "Win32_VideoController";
	}
	
	/**
	 * The 16 entries put Description at positions 0 and 1, VideoProcessor at 3 and VideoMode at
	 * 15. The Linux variant fills the same positions.
	 */
	private String[] getFields(){
		return new String[]{
				VideoControllerEnum.DESCRIPTION.getName(),
		        VideoControllerEnum.DESCRIPTION.getName(),
				VideoControllerEnum.ADAPTER_DAC_TYPE.getName(),
				VideoControllerEnum.VIDEO_PROCESSOR.getName(),	                  
		        VideoControllerEnum.DRIVERS.getName(),	   
		        VideoControllerEnum.DRIVER_DATE.getName(),
		        VideoControllerEnum.DRIVER_VERSION.getName(),
		        VideoControllerEnum.INF_FILENAME.getName(),
		        VideoControllerEnum.INF_SECTION.getName(),
		        VideoControllerEnum.ADAPTER_RAM.getName(),
		        VideoControllerEnum.BITS_PER_PIXEL.getName(),
		        VideoControllerEnum.REFREST_RATE.getName(),
	            VideoControllerEnum.MAX_REFRESH_RATE.getName(),
	            VideoControllerEnum.MIN_REFRESH_RATE.getName(),
	            VideoControllerEnum.MONOCHROME.getName(),
				VideoControllerEnum.VIDEO_MODE.getName()};
	}
	
	public String[][] getRecords() {
	  if(null == mElementImpl) {
		return new String[0][];  
	  }
	 
	  String[][] result = mElementImpl.getRecords(getFields(), 
			  getDisplayFields(), getClassName());
	  return postHandle(result);
	}
	
	/**
	 * The rows are changed in place and the same array is returned, so each row must have at least
	 * 12 columns.
	 */
	private String[][] postHandle(String[][] result) {
	    String driverDate = "";
		int i=0;
		
		for (String[] line : result) {
			// Converts text laid out as "yyyyMMddHHmmss.SSSSS" into "yyyy-MM-dd HH:mm:ss.SS"
			// through DateUtil, then writes it back into the same cell.
			driverDate = DateUtil.changeDateFormat(line[11], 
					"yyyyMMddHHmmss.SSSSS", "yyyy-MM-dd HH:mm:ss.SS");
			result[i][11] = driverDate;			     		
			i++;
		}
		
		return result;
	}
	
}
