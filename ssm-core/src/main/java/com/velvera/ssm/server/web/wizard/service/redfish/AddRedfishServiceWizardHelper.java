/*
 * Decides which service types the Redfish wizard may offer, using the server model adapter given
 * at construction. The filter passes every type except memory PFA. That type is dropped only when
 * exactly one host is selected and that host already has a service using the "redfish_memory_pfa"
 * key. With zero or several hosts it stays in the list.
 */
package com.velvera.ssm.server.web.wizard.service.redfish;

import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddRedfishServiceWizardHelper {

   private static final Logger LOGGER = LoggerFactory.getLogger(AddRedfishServiceWizardHelper.class);
   private final ServerModelContextAdapter adapter;

   public AddRedfishServiceWizardHelper(final ServerModelContextAdapter adapter){
      this.adapter = adapter;
   }

   public Predicate<ServiceEnum> genServiceTypeFilter(List<HostBean> aHosts){
      // The host list is captured by the lambda and read each time the predicate is tested, not
      // when the filter is made.
      return service->{
         if(service != ServiceEnum.REDFISH_MEMORY_PFA){
            return true;
         }else{
            // Only a single-host selection is checked; for example, with two hosts memory PFA is
            // offered even if both already have it.
            if(aHosts.size() == 1){
               return isNotExistMemoryPFAService(aHosts.get(0));
            }else{
               return true;
            }
         }
      };
   }

   /**
    * True when no service of this host uses the "redfish_memory_pfa" key. Every entry of each
    * service's use list is checked, and an empty list matches nothing.
    */
   public boolean isNotExistMemoryPFAService(HostBean host){
      // The host name resolves the host object, and that host's services are picked out of the
      // full service list of the model.
      IHostObject hostObj = adapter.getHost(host.getHostName());
      List<IServiceObject> services = adapter.getServicesByHost(hostObj, adapter.getServices());
      return services.stream().noneMatch(ser->((List<?>) ser.getUse()).stream()
         .anyMatch(use->"redfish_memory_pfa".equals(((IRootObject) use).getKey())));
   }
}
