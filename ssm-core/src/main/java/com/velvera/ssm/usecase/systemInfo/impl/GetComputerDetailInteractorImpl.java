/*
 * Assembles a ComputerDetailBean for one host from the system-information DAO. A computer-system
 * row is required: with none, execute returns at once and the output stays empty. Baseboard, OS,
 * processor, memory-module, disk-drive and RAID physical-device rows are then read in turn, and
 * each adds fields only when usable data is present. The bean reaches the output only after every
 * query succeeds; an UnhandledException from any query is logged and rethrown as
 * GetComputerDetailException.
 */
package com.velvera.ssm.usecase.systemInfo.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.raid.vo.PhysicalDeviceBean;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerDetailBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailException;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractor;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorInput;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractorOutput;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetComputerDetailInteractorImpl implements GetComputerDetailInteractor {
	private static Logger logger = LoggerFactory.getLogger(GetComputerDetailInteractorImpl.class);

	private ISystemInfo systemInfoDao;
	
	public GetComputerDetailInteractorImpl(ISystemInfo systemInfoDao) {
	    this.systemInfoDao = systemInfoDao;
	}
	

    @Override
    public void execute(GetComputerDetailInteractorInput input, GetComputerDetailInteractorOutput output) throws GetComputerDetailException {
        int hostObjectId = input.getHostObjectId();

        // Stays empty when the total memory is null, which later leaves the memory field unset.
        String phymem = "";
        StringBuilder processorNameBuilder = new StringBuilder();
        int num = 0;
        // Collects distinct non-empty processor names; HashSet keeps no fixed order, so the joined
        // string may list them in any order.
        Set<String> set = new HashSet<>();
        
        ComputerDetailBean bean = new ComputerDetailBean();
        
        try {
            List<ComputerSystemBean> computersummaryList = systemInfoDao.getComputerSystemById(hostObjectId);
            // No computer-system row means no details; returning here leaves the output's Optional
            // empty.
            if (computersummaryList.size() <= 0) {
                return;
            }
            // Only the first row is used if several are returned.
            ComputerSystemBean summary = computersummaryList.get(0);
            
            bean.setName(summary.getName());
            bean.setManufacturer(summary.getManufacturer());
            bean.setModel(summary.getModel());
            bean.setSerialNumber(summary.getSerialNumber());
            bean.setNumberOfProcessors(summary.getNumberOfProcessors());
            bean.setUuid(summary.getUuid());
            
            if (null != summary.getTotalPhysicalMemory()) {
                // Converts bytes to GiB with two decimals, rounding half up; e.g. 17179869184
                // bytes divided by 1073741824 gives 16, shown as "16.00".
                phymem = new BigDecimal(summary.getTotalPhysicalMemory().longValue())
                                            .divide(new BigDecimal(1024 * 1024 * 1024))
                                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                                            .abs().toString();
            }
            bean.setProductModel(summary.getProductModel());
            bean.setProductSerialNumber(summary.getProductSerialNumber());
            
            List<BaseboardBean> baseboardBeanList = systemInfoDao.getBaseboardsById(hostObjectId);
            // Only the first baseboard row is used; with none, the motherboard fields stay unset.
            if (baseboardBeanList.size() > 0) {
                BaseboardBean baseboard = baseboardBeanList.get(0);
                bean.setMbManufacturer(baseboard.getManufacturer());
                bean.setMbModelName(baseboard.getModel());
                bean.setMbSerialNumber(baseboard.getSerialNumber());
            }
            
            List<OSBean> osList = systemInfoDao.getOSesById(hostObjectId);
            if (osList.size() > 0) {
                OSBean os = osList.get(0);
                bean.setOs(os.getCaption());
            }
            
            List<ProcessorBean> processorList = systemInfoDao.getProcessorsById(hostObjectId);
            for (ProcessorBean processorBean : processorList) {               
                String processor = processorBean.getName();
                if (processor != null && !processor.isEmpty() && !set.contains(processor)) {
                    set.add(processor);
                }
            }
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                // Every name gets a leading comma and the first comma is stripped below; e.g. {A,
                // B} builds ",A,B", which becomes "A,B".
                processorNameBuilder.append(",");
                processorNameBuilder.append(iterator.next());
            }
            // Empty when no processor had a usable name, leaving the processor field unset.
            if (processorNameBuilder.length() != 0) {
                String processorName = processorNameBuilder.substring(1, processorNameBuilder.length());
                bean.setProcessor(processorName);                
            }
            
            
            List<PhysicalMemoryBean> memList = systemInfoDao.getPhysicalMemoriesById(hostObjectId);
            for (PhysicalMemoryBean memBean : memList) {
                // Modules reporting zero capacity are not counted as DIMMs.
                if ( memBean.getCapacity().longValue() == 0) {
                    continue;
                }
                num++;
            }
         
            // E.g. 16.00 GB with four non-zero modules reads "16.00 GB, 4 DIMM"; with no total
            // memory the field stays unset even if modules exist.
            if (!StringUtil.isEmpty(phymem)) {
                bean.setTotalPhysicalMemory(phymem + " GB, " + num + " DIMM");
            }            
            
            List<DiskDriveBean> diskList = systemInfoDao.getDiskDrivesById(hostObjectId);
            
            // Starts from all rows and subtracts drives whose interface type is known but is not
            // IDE, SATA, SAS or SCSI; null rows and null types still count. E.g. SATA, USB and a
            // null type give 2.
            int diskNum = diskList.size();
            for (DiskDriveBean diskDriveBean : diskList) {
                if (diskDriveBean != null && diskDriveBean.getInterfaceType() != null) {
                    // Locale.ENGLISH keeps the upper-casing independent of the default locale.
                    String type = diskDriveBean.getInterfaceType().toUpperCase(Locale.ENGLISH);
                    if (!(type.equals("IDE") || type.equals("SATA") || type.equals("SAS")
                            || type.equals("SCSI"))) {
                        diskNum--;
                    }
                }
            }

            List<PhysicalDeviceBean> raidDiskList = systemInfoDao.getLsiPhysicalDeviceById(hostObjectId);
            // RAID physical devices are added on top of the filtered drive count.
            diskNum = diskNum+ raidDiskList.size();
            
            // A total of zero leaves the drive count unset.
            if (diskNum > 0) {
                bean.setNumberOfHardDiskDrive(diskNum);
            }
            
            // Only reached after every query succeeded, so a failure never leaves a partly filled
            // bean in the output.
            output.setComputerDetailBean(bean);
        } catch (UnhandledException ex) {
            logger.error("UnhandledException in getComputerDetailInteractor : {}", ex);
            throw new GetComputerDetailException(ex);
        }
    }

}
