/*
 * Builds a SecureEraseCallable for one host from the implementor info. It reads the target slot
 * and timeout from the argument map and creates storage and task-service Redfish controllers that
 * share one root URI and the BMC credentials. It also builds a BmcInterfaceConfig, which the
 * callable uses for error mapping and log paths.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.redfish.task.TaskServiceController;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;
import com.velvera.ssm.tasks.factory.CallableFactoryUtil;
import com.velvera.ssm.tasks.factory.CreateImplementorFailedException;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.usecase.bmc.BmcInfo;

import java.net.URI;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Creates SecureEraseCallable. 
 * Holds implementor information and retrieve implementor.
 */
public class SecureEraseCallableFactory implements IGenericImplementorFactory<Void> {

  private SecureEraseCallableFactory() {}

  /**
   * Holder idiom: the single instance is created when getInstance first loads this nested class.
   */
  private static class Holder {
    private static final SecureEraseCallableFactory instance = new SecureEraseCallableFactory();
  }

  public static SecureEraseCallableFactory getInstance() {
    return Holder.instance; 
  }

  @Override
  public Callable<Void> create(HostImplementorInfo callableInfo)
          throws CreateImplementorFailedException { 
    BmcInfo bmcInfo = callableInfo.getBmcInfo();
        
    Map<Object, Object> args = callableInfo.getArgs();
    // All four keys must map to Integer values spelled exactly as written, including
    // secureErase.enclosuredId. A missing key makes unboxing throw NullPointerException, and a
    // value of another type throws ClassCastException.
    int controllerId = (Integer) args.get("secureErase.controllerId");
    int enclosureId = (Integer) args.get("secureErase.enclosuredId");
    int slotId = (Integer) args.get("secureErase.slotId");
    int timeoutSec = (Integer) args.get("secureErase.timeout");
    
    final URI redfishRootURI = RedfishURIUtil.getRootService(bmcInfo.getIp());
    StorageResourceController secureEraseController = 
            new StorageResourceController().setRootService(redfishRootURI)
            .setUsername(bmcInfo.getId())
            .setPassword(bmcInfo.getPassword());
    
    TaskServiceController statusController = new TaskServiceController()
                                            .setRootService(redfishRootURI)
                                            .setUsername(bmcInfo.getId())
                                            .setPassword(bmcInfo.getPassword());
    
    BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
        .withIp(bmcInfo.getIp())
        .withId(bmcInfo.getId())
        .withPasswd(bmcInfo.getPassword())
        .withProtocol(bmcInfo.getProtocol()).build();

    Path workspace = CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace());
    // Converts seconds to milliseconds in long arithmetic; for example, 600 becomes 600000.
    return new SecureEraseCallable(controllerId, enclosureId, slotId, timeoutSec * 1000L, bmcConfig,
                                    secureEraseController, statusController, workspace);
  }
}
