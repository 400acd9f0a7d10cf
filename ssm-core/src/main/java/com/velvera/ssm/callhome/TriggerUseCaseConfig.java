package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.ISupportedTriggerDao;
import com.velvera.ssm.callhome.dao.ITriggerDao;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetDevicesTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetSupportedTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.GetTriggerSettingsInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.UpdateDeviceTriggersInteractor;
import com.velvera.ssm.callhome.usecase.triggermanagement.impl.GetDeviceTriggersInteractorImpl;
import com.velvera.ssm.callhome.usecase.triggermanagement.impl.GetDevicesTriggersInteractorImpl;
import com.velvera.ssm.callhome.usecase.triggermanagement.impl.GetSupportedTriggersInteractorImpl;
import com.velvera.ssm.callhome.usecase.triggermanagement.impl.GetTriggerSettingsInteractorImpl;
import com.velvera.ssm.callhome.usecase.triggermanagement.impl.UpdateDeviceTriggersInteractorImpl;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.interceptor.UseCaseInputLoggerImpl;
import com.velvera.ssm.web.interceptor.UseCaseInterceptor;

import javax.annotation.Resource;

import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;

/**
 * The Class TriggerUseCaseConfig.
 */
public class TriggerUseCaseConfig {

  /** The Constant TRIGGER_USECASE_INTERCEPTOR. */
  private static final String TRIGGER_USECASE_INTERCEPTOR = "triggerUseCaseInterceptor";
  
  /** The Constant TRIGGER_USECASE_AUTO_PROXY_CREATOR. */
  private static final String TRIGGER_USECASE_AUTO_PROXY_CREATOR = "triggernCaseAutoProxyCreator";

  /** The Constant GET_TRIGGER_SETTINGS_INTERACTOR. */
  private static final String GET_TRIGGER_SETTINGS_INTERACTOR = "getTriggerSettingsInteractor";
  
  /** The Constant GET_SUPPORTED_TRIGGERS_INTERACTOR. */
  private static final String GET_SUPPORTED_TRIGGERS_INTERACTOR =
      "getSupportedTriggersInteractor";
  
  /** The Constant GET_DEVICES_TRIGGERS_INTERACTOR. */
  private static final String GET_DEVICES_TRIGGERS_INTERACTOR = "getDevicesTriggersInteractor";
  
  /** The Constant GET_DEVICE_TRIGGERS_INTERACTOR. */
  private static final String GET_DEVICE_TRIGGERS_INTERACTOR = "getDeviceTriggersInteractor";
  
  /** The Constant UPDATE_DEVICE_TRIGGERS_INTERACTOR. */
  private static final String UPDATE_DEVICE_TRIGGERS_INTERACTOR = "updateDeviceTriggersInteractor";

  /** The device dao. */
  @Resource(name = "deviceDao")
  private IDeviceDao deviceDao;

  /** The get device interactor. */
  @Resource(name = "getDeviceInteractor")
  private GetDeviceInteractor getDeviceInteractor;

  /** The trigger filter dao. */
  @Resource(name = "triggerFilterDao")
  private ITriggerDao triggerFilterDao;

  /** The supported trigger dao. */
  @Resource(name = "supportedTriggerDao")
  private ISupportedTriggerDao supportedTriggerDao;

  /** The get supported triggers interactor. */
  private GetSupportedTriggersInteractor getSupportedTriggersInteractor;

  /** The get trigger settings interactor. */
  private GetTriggerSettingsInteractor getTriggerSettingsInteractor;

  /**
   * Gets the trigger settings interactor.
   *
   * @return the trigger settings interactor
   */
  @Bean(name = GET_TRIGGER_SETTINGS_INTERACTOR)
  public GetTriggerSettingsInteractor getTriggerSettingsInteractor() {
    // Caching the instance in the field makes repeated calls, including the direct calls from
    // getDeviceTriggersInteractor(), return one shared object instead of building a new one each
    // time.
    if (getTriggerSettingsInteractor != null) {
      return getTriggerSettingsInteractor;
    }

    getTriggerSettingsInteractor =
        new GetTriggerSettingsInteractorImpl(triggerFilterDao, getDeviceInteractor);

    return getTriggerSettingsInteractor;
  }

  /**
   * Gets the supported triggers interactor.
   *
   * @return the supported triggers interactor
   */
  @Bean(name = GET_SUPPORTED_TRIGGERS_INTERACTOR)
  public GetSupportedTriggersInteractor getSupportedTriggersInteractor() {
    // Cached like getTriggerSettingsInteractor(), so both devices-triggers and device-triggers
    // interactors get the same supported-triggers instance.
    if (getSupportedTriggersInteractor != null) {
      return getSupportedTriggersInteractor;
    }
    
    getSupportedTriggersInteractor =
        new GetSupportedTriggersInteractorImpl(supportedTriggerDao, deviceDao);
    
    return getSupportedTriggersInteractor;
  }

  /**
   * Gets the devices triggers interactor.
   *
   * @return the devices triggers interactor
   */
  @Bean(name = GET_DEVICES_TRIGGERS_INTERACTOR)
  public GetDevicesTriggersInteractor getDevicesTriggersInteractor() {
    // Unlike the two cached getters, this builds a new instance on every call.
    return new GetDevicesTriggersInteractorImpl(getSupportedTriggersInteractor());
  }
  
  /**
   * Gets the device triggers interactor.
   *
   * @return the device triggers interactor
   */
  @Bean(name = GET_DEVICE_TRIGGERS_INTERACTOR)
  public GetDeviceTriggersInteractor getDeviceTriggersInteractor() {
    // Both arguments come from the cached getters, so this interactor shares them with the other
    // beans.
    return new GetDeviceTriggersInteractorImpl(getTriggerSettingsInteractor(), 
        getSupportedTriggersInteractor());
  }
  
  /**
   * Update device triggers interactor.
   *
   * @return the update device triggers interactor
   */
  @Bean(name = UPDATE_DEVICE_TRIGGERS_INTERACTOR)
  public UpdateDeviceTriggersInteractor updateDeviceTriggersInteractor() {
    // Built straight from the DAOs rather than from the other interactors, and not cached.
    return new UpdateDeviceTriggersInteractorImpl(supportedTriggerDao, triggerFilterDao,
        getDeviceInteractor);
  }
  
  /**
   * Use case interceptor.
   *
   * @param currentCredentialProvider the current credential provider
   * @return the use case interceptor
   */
  @Bean(name = TRIGGER_USECASE_INTERCEPTOR)
  public UseCaseInterceptor useCaseInterceptor(CurrentCredentialProvider currentCredentialProvider) {
    // Each interceptor bean gets its own UseCaseInputLoggerImpl.
    return new UseCaseInterceptor(currentCredentialProvider, new UseCaseInputLoggerImpl());
  }

  /**
   * User use case auto proxy creator.
   *
   * @return the bean name auto proxy creator
   */
  @Bean(name = TRIGGER_USECASE_AUTO_PROXY_CREATOR)
  public static BeanNameAutoProxyCreator userUseCaseAutoProxyCreator() {
    BeanNameAutoProxyCreator beanNameAutoProxyCreator = new BeanNameAutoProxyCreator();

    // Only beans whose names are listed here are wrapped. These strings must match the @Bean names
    // above exactly, so renaming a constant keeps both in step; injected beans such as
    // getDeviceInteractor are not wrapped here.
    beanNameAutoProxyCreator.setBeanNames(
        GET_TRIGGER_SETTINGS_INTERACTOR,
        GET_SUPPORTED_TRIGGERS_INTERACTOR,
        GET_DEVICES_TRIGGERS_INTERACTOR,
        GET_DEVICE_TRIGGERS_INTERACTOR,
        UPDATE_DEVICE_TRIGGERS_INTERACTOR);
    // The interceptor is resolved by bean name, so this must stay equal to the name on
    // useCaseInterceptor().
    beanNameAutoProxyCreator.setInterceptorNames(TRIGGER_USECASE_INTERCEPTOR);

    return beanNameAutoProxyCreator;
  }
}
