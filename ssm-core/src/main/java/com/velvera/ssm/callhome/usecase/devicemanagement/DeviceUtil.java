/*
 * Converts device records between the DeviceBean form and the stored Device form, and replaces
 * bean IP addresses with resolved ones in parallel. setupDevice turns booleans into 1/0 integers
 * and GUID bytes into a hex string. mapDeviceBean and the public setupDeviceBean reverse that, and
 * both delegate the shared fields to the private setupDeviceBean. resolveRealIP runs one pool task
 * per bean and waits at most 10 seconds for them.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.license.vo.LicenseBean;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceUtil {
    private static Logger logger = LoggerFactory.getLogger(DeviceUtil.class);
    
    /**
     * Builds a Device stamped with the current time. Host name, group name, IP address and product
     * key are not copied; the public setupDeviceBean takes them as arguments on the way back.
     */
    public static Device setupDevice(DeviceBean aDeviceBean) {
        Device mPersistentBean = new Device();

        mPersistentBean.setDeviceId(aDeviceBean.getDeviceId());
        mPersistentBean.setHostObjectId(aDeviceBean.getHostObjectId());

        mPersistentBean.setAssetTag(aDeviceBean.getAssetTag());
        mPersistentBean.setMbModelNumber(aDeviceBean.getMBModelNumber());
        mPersistentBean.setMbSerialNumber(aDeviceBean.getMBSerialNumber());
        mPersistentBean.setSystemModelNumber(aDeviceBean.getSystemModelNumber());
        mPersistentBean.setSystemSerialNumber(aDeviceBean.getSystemSerialNumber());
        mPersistentBean.setLicenseType(aDeviceBean.getLicenseType());
        mPersistentBean.setWarrantyExpirationdate(aDeviceBean.getWarrantyExpirationDate());
        // Null stays null; otherwise the bytes become a hex string that setupDeviceBean parses
        // back with ByteUtil.parseHextringtoBytes.
        mPersistentBean
                .setGuid(aDeviceBean.getGuid() == null ? null : ByteUtil.getHexString(aDeviceBean.getGuid()));

        if (null != aDeviceBean.getContract()) {
            mPersistentBean.setContractId(aDeviceBean.getContract().getContractId());
        } else {
            mPersistentBean.setContractId(null);
        }
        
        // Booleans are stored as 1 or 0, and the reverse mapping treats only 1 as true.
        mPersistentBean.setIsEnable(aDeviceBean.isEnabled() ? 1 : 0);
        mPersistentBean.setProtocol(aDeviceBean.getProtocol());

        mPersistentBean.setIsHostNameIncluded(
                (aDeviceBean.getHostNameIncluded() ? 1 : 0));
        mPersistentBean.setIsAssetTagIncluded(
                (aDeviceBean.getAssetTagIncluded() ? 1 : 0));
        mPersistentBean.setIsMbModelNumberIncluded(
                (aDeviceBean.getMBModelNumberIncluded() ? 1 : 0));
        mPersistentBean.setIsMbSerialNumberIncluded(
                (aDeviceBean.getMBSerialNumberIncluded() ? 1 : 0));
        mPersistentBean.setIsSystemModelNumberIncluded(
                (aDeviceBean.getSystemModelNumberIncluded() ? 1 : 0));
        mPersistentBean.setIsSystemSerialNumberIncluded(
                (aDeviceBean.getSystemSerialNumberIncluded() ? 1 : 0));
        mPersistentBean.setIsIpAddressIncluded(
                (aDeviceBean.getIPAddressIncluded() ? 1 : 0));
        mPersistentBean.setIsGroupNameIncluded(
                (aDeviceBean.getGroupNameIncluded() ? 1 : 0));
        mPersistentBean.setIsLicenseTypeIncluded(
                (aDeviceBean.getLicenseTypeIncluded() ? 1 : 0));
        mPersistentBean.setIsWarrantyExpirationDateIncluded(
                (aDeviceBean.getWarrantyExpirationDateIncluded() ? 1 : 0));
        mPersistentBean.setIsProductKeyIncluded(
                (aDeviceBean.getProductKeyIncluded() ? 1 : 0));
        mPersistentBean.setIsSiteLocationIncluded(
                (aDeviceBean.getSiteLocationIncluded() ? 1 : 0));
        
        mPersistentBean.setLastUpdate(new Date());
        return mPersistentBean;
    }

    /**
     * Builds a bean keyed by the device id with only the stored fields; host name, group name, IP
     * address and product key stay as the DeviceBean constructor leaves them.
     */
    public static DeviceBean mapDeviceBean(Device aDevice, ContractBean aContract) {
        DeviceBean mDeviceBean = new DeviceBean(aDevice.getDeviceId());
        setupDeviceBean(mDeviceBean, aDevice, aContract);
        return mDeviceBean;
    }

    /**
     * Fills the fields that both public bean builders share, ending with the contract passed in.
     */
    private static void setupDeviceBean(DeviceBean aDeviceBean,
            Device aDevice, ContractBean aContract) {
        aDeviceBean.setHostObjectId(aDevice.getHostObjectId());
        aDeviceBean.setAssetTag(aDevice.getAssetTag());
        aDeviceBean.setMBModelNumber(aDevice.getMbModelNumber());
        aDeviceBean.setMBSerialNumber(aDevice.getMbSerialNumber());
        aDeviceBean.setSystemModelNumber(aDevice.getSystemModelNumber());
        aDeviceBean.setSystemSerialNumber(aDevice.getSystemSerialNumber());
        aDeviceBean.setGuid(aDevice.getGuid() == null ? null : ByteUtil.parseHextringtoBytes(aDevice.getGuid()));
        aDeviceBean.setLicenseType(aDevice.getLicenseType());
        
        aDeviceBean.setWarrantyExpirationDate(aDevice.getWarrantyExpirationdate());
        
        // _is***_Included related fields
        aDeviceBean.setHostNameIncluded((aDevice.getIsHostNameIncluded()   != null ? aDevice.getIsHostNameIncluded().equals(1)   : false));
        aDeviceBean.setAssetTagIncluded((aDevice.getIsAssetTagIncluded()   != null ? aDevice.getIsAssetTagIncluded().equals(1)   : false));
        aDeviceBean.setMBModelNumberIncluded((aDevice.getIsMbModelNumberIncluded() != null ? aDevice.getIsMbModelNumberIncluded().equals(1) : false));
        aDeviceBean.setMBSerialNumberIncluded((aDevice.getIsMbSerialNumberIncluded() != null ? aDevice.getIsMbSerialNumberIncluded().equals(1) : false));
        aDeviceBean.setSystemModelNumberIncluded((aDevice.getIsSystemModelNumberIncluded() != null ? aDevice.getIsSystemModelNumberIncluded().equals(1) : false));
        aDeviceBean.setSystemSerialNumberIncluded((aDevice.getIsSystemSerialNumberIncluded() != null ? aDevice.getIsSystemSerialNumberIncluded().equals(1) : false));
        aDeviceBean.setIPAddressIncluded((aDevice.getIsIpAddressIncluded() != null ? aDevice.getIsIpAddressIncluded().equals(1) : false));
        aDeviceBean.setGroupNameIncluded((aDevice.getIsGroupNameIncluded() != null ? aDevice.getIsGroupNameIncluded().equals(1) : false));
        // The two negations give the same result as the neighbouring lines: null gives !(true),
        // which is false; 1 gives !(false), which is true; 0 gives !(true), which is false.
        aDeviceBean.setLicenseTypeIncluded(!(aDevice.getIsLicenseTypeIncluded() != null ? !aDevice.getIsLicenseTypeIncluded().equals(1) : true));
        aDeviceBean.setWarrantyExpirationDateIncluded((aDevice.getIsWarrantyExpirationDateIncluded() != null ? aDevice.getIsWarrantyExpirationDateIncluded().equals(1) : false));
        aDeviceBean.setProductKeyIncluded((aDevice.getIsProductKeyIncluded() != null ? aDevice.getIsProductKeyIncluded().equals(1) : false));
        aDeviceBean.setSiteLocationIncluded((aDevice.getIsSiteLocationIncluded() != null? aDevice.getIsSiteLocationIncluded().equals(1) : false));
        
        // Unlike the flags, a null enable value counts as enabled; only 0 or another non-1 number
        // disables.
        aDeviceBean.setEnabled((aDevice.getIsEnable()!= null? aDevice.getIsEnable().equals(1): true));
        aDeviceBean.setContract(aContract);
        
    }

    /**
     * Works like mapDeviceBean, but also sets the values setupDevice never stores: host name,
     * group name, the given address as the IP address and the license as the product key.
     */
    public static DeviceBean setupDeviceBean(Device aDevice,
            ContractBean aValidContract,
            LicenseBean aValidLicense,
            String aHostName,
            String aGroupName,
            String aBmcAddress) {

        DeviceBean mDeviceBean = new DeviceBean(aDevice.getDeviceId());
        mDeviceBean.setHostName(aHostName);
        mDeviceBean.setGroupName(aGroupName);
        mDeviceBean.setIPAddress(aBmcAddress);
        mDeviceBean.setProductKey(aValidLicense);
        setupDeviceBean(mDeviceBean, aDevice, aValidContract);
        
        return mDeviceBean;
    }

    /**
     * Overwrites each bean's IP address with NetUtils.getRealIPAddress of its current value, and
     * returns once every task ends or 10 seconds pass.
     */
    public static void resolveRealIP(Collection<DeviceBean> device) {
        ExecutorService es = ThreadPoolBuilder.createReuse("ResolveIP_", PlatformUtil.getDefaultThreadPoolNum());
        int deviceCount = device.size();
        // The latch holds one count per bean, so the await succeeds only after every task
        // finishes; an empty collection starts at zero and the await returns at once.
        CountDownLatch cdl = new CountDownLatch(deviceCount);
        device.forEach(d-> {
            es.execute(()->{
                try {
                    d.setIPAddress(NetUtils.getRealIPAddress(d.getIPAddress()));
                }catch(Throwable ex) {
                    logger.error("",ex);
                }finally {
                    cdl.countDown();;
                }
            });
        });
        // Stops new submissions only; tasks already queued still run, and the latch wait relies on
        // that.
        es.shutdown();
        try {
            // True when all tasks finished within 10 seconds, false when the time ran out first.
            final boolean timeout = cdl.await(10, TimeUnit.SECONDS);
            if(!timeout) {
                logger.info("Resolve IP timeout...");
                // After a timeout, shutdownNow interrupts running tasks and drops queued ones,
                // whose beans keep their old address; a task that ignores the interrupt may still
                // write after the method returns.
                if( !es.isTerminated() )
                {
                  es.shutdownNow();
                }
            }
        } catch (InterruptedException ex) {
            logger.error("{}",ex);
        }
    }
}
