/*
 * Spring configuration that builds the device use-case interactors and wraps selected ones in a
 * UseCaseInterceptor through a name-based auto-proxy creator. The DAOs and providers come from the
 * context by name, among them the deviceDao, contractDao and ssmInstanceProvider beans of
 * DaoConfig. The single-device and multi-device read interactors are each exposed under two names
 * backed by one cached object. Only the ...Proxy name is listed for proxying, so the other name
 * yields the unwrapped implementation. The creation and sync interactors are not listed and are
 * not intercepted by this creator.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.usecase.devicemanagement.SyncSystemInfoInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.AssignSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.assignsitelocation.impl.AssignSiteLocationInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.impl.DeviceCreatorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.DisableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.disabledevices.impl.DisableDeviceInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.impl.GetDeviceInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.impl.GetDevicesInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.impl.SyncSystemInfoInteractorImpl;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.UpdateDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.updatedevice.impl.UpdateDeviceInteractorImpl;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DeviceUseCaseConfig {
    private static final String DEVICE_USECASE_INTERCEPTOR = "deviceUseCaseInterceptor";
    private static final String DEVICE_USECASE_AUTO_PROXY_CREATOR = "deviceUseCaseAutoProxyCreator";
    private static final String UPDATE_DEVICE_INTERACTOR = "updateDeviceInteractor";
    private static final String GET_DEVICE_INTERACTOR = "getDeviceInteractor";
    private static final String GET_DEVICES_INTERACTOR = "getDevicesInteractor";
    private static final String GET_DEVICE_INTERACTOR_PROXY = "getDeviceInteractorProxy";
    private static final String GET_DEVICES_INTERACTOR_PROXY = "getDevicesInteractorProxy";
    private static final String DISABLE_DEVICES_INTERACTOR = "disableDeviceInteractor";
    private static final String ASSIGN_SITE_LOCATION_INTERACTOR = "assignSiteLocationInteractor";

    /**
     * Shared by each pair of get methods, so both bean names of a pair resolve to one
     * implementation object.
     */
    private GetDeviceInteractor getDeviceInteractor;
    private GetDevicesInteractor getDevicesInteractor;

    @Resource(name = "deviceDao")
    private IDeviceDao deviceDao;

    @Resource(name = "systemInfo")
    private ISystemInfo systemInfo;

    @Resource(name = "contractDao")
    private IContractDao contractDao;

    @Resource(name = "licenseDao")
    private ILicenseDao licenseDao;

    /**
     * This bean is named after DaoConfig's ssmInstanceProvider method, so it is the same cached
     * provider that DaoConfig hands to its own interactors.
     */
    @Resource(name = "ssmInstanceProvider")
    private SSMInstanceProvider ssmInstanceProvider;

    @Autowired
    private IServerModelContextAdapterProvider provider;

    @Bean(name = DeviceUseCaseConfig.UPDATE_DEVICE_INTERACTOR)
    public UpdateDeviceInteractor updateDeviceInteractor() {
        UpdateDeviceInteractorImpl interactor = new  UpdateDeviceInteractorImpl(deviceDao, contractDao);
        return interactor;
    }

    /**
     * Without an explicit name the bean is registered as initSyncSystemInfoInteractor; that name
     * is not in the proxy list, so it is returned without the interceptor.
     */
    @Bean
    public SyncSystemInfoInteractor initSyncSystemInfoInteractor() {
        SyncSystemInfoInteractorImpl interactor = new SyncSystemInfoInteractorImpl(deviceDao, systemInfo);
        return interactor;
    }

    @Bean(name = DeviceUseCaseConfig.GET_DEVICE_INTERACTOR)
    public GetDeviceInteractor getDeviceInteractor() {
        // Whichever of getDeviceInteractor or getDeviceInteractorProxy the container calls first
        // creates the object and the other returns it, so the proxy under getDeviceInteractorProxy
        // wraps the same object that getDeviceInteractor returns directly.
        if (getDeviceInteractor == null) {
            getDeviceInteractor = new GetDeviceInteractorImpl(deviceDao, contractDao, licenseDao, provider, ssmInstanceProvider);
        }
        return getDeviceInteractor;
    }

    @Bean(name = DeviceUseCaseConfig.GET_DEVICE_INTERACTOR_PROXY)
    public GetDeviceInteractor getDeviceInteractorProxy() {
        if (getDeviceInteractor == null) {
            getDeviceInteractor = new GetDeviceInteractorImpl(deviceDao, contractDao, licenseDao, provider, ssmInstanceProvider);
        }
        return getDeviceInteractor;
    }

    @Bean(name = DeviceUseCaseConfig.GET_DEVICES_INTERACTOR)
    public GetDevicesInteractor getDevicesInteractor() {
        if (getDevicesInteractor == null) {
            getDevicesInteractor = new GetDevicesInteractorImpl(deviceDao, contractDao, licenseDao, provider, ssmInstanceProvider);
        }
        return getDevicesInteractor;
    }

    @Bean(name = DeviceUseCaseConfig.GET_DEVICES_INTERACTOR_PROXY)
    public GetDevicesInteractor getDevicesInteractorpRroxy() {
        // Same pairing as above for the list interactor: getDevicesInteractor is unwrapped and
        // getDevicesInteractorProxy is wrapped, both over one object.
        if (getDevicesInteractor == null) {
            getDevicesInteractor = new GetDevicesInteractorImpl(deviceDao, contractDao, licenseDao, provider, ssmInstanceProvider);
        }
        return getDevicesInteractor;
    }

    /**
     * Not named in the proxy list, so calls reach DeviceCreatorImpl directly.
     */
    @Bean(name = "deviceCreator")
    public DeviceCreator deviceCreator() {
        DeviceCreatorImpl interactor = new  DeviceCreatorImpl(deviceDao, systemInfo);
        return interactor;
    }

    @Bean(name = DeviceUseCaseConfig.DISABLE_DEVICES_INTERACTOR)
    public DisableDeviceInteractor createDisableDeviceInteractor() {
        return new  DisableDeviceInteractorImpl(deviceDao);
    }

    @Bean(name = DeviceUseCaseConfig.ASSIGN_SITE_LOCATION_INTERACTOR)
    public AssignSiteLocationInteractor assignSiteLocationInteractor() {
        AssignSiteLocationInteractorImpl interactor
                = new AssignSiteLocationInteractorImpl(deviceDao, contractDao, provider);
        return interactor;
    }

    @Bean(name = DeviceUseCaseConfig.DEVICE_USECASE_INTERCEPTOR)
    public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
        return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
    }

    @Bean(name = DeviceUseCaseConfig.DEVICE_USECASE_AUTO_PROXY_CREATOR)
    public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
        BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();

        // Matches exact bean names: only these five are wrapped, so a new interactor needs its
        // name added here to be intercepted.
        beanNameAutoProxyCreator.setBeanNames(new String[] {
                UPDATE_DEVICE_INTERACTOR,
                GET_DEVICE_INTERACTOR_PROXY,
                GET_DEVICES_INTERACTOR_PROXY,
                DISABLE_DEVICES_INTERACTOR,
                ASSIGN_SITE_LOCATION_INTERACTOR});
        // The interceptor is looked up by bean name, which must equal the name on
        // useCaseInterceptor.
        beanNameAutoProxyCreator.setInterceptorNames(new String[] { DEVICE_USECASE_INTERCEPTOR });

        return beanNameAutoProxyCreator;
    }
}
