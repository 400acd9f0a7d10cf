/*
 * Shares helpers for the Redfish-backed readers: obtaining one configured resource controller per
 * class from the content's provider, listing which storage kinds a system exposes, and turning
 * Redfish state and health strings into the numeric codes stored in the database. Controllers are
 * registered with the provider after creation, so later calls with the same class and content
 * reuse the same instance.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.redfish.RedfishControllerProvider;
import com.velvera.ssm.sysinfo.types.HealthEnum;
import com.velvera.ssm.sysinfo.types.StateEnum;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class RedfishSysInfoUtil {
    /**
     * Only when the provider has no controller for this class is one built through the no-arg
     * constructor, given account, password, a root service derived from the address and caching,
     * then registered. Requires non-null content and provider.
     */
    public static <T extends AbstractResourceController<T>> T getRedfishResourceController(Class<T> controllerClass, SysinfoContent sysinfoContent) throws InstantiationException, IllegalAccessException {
        RedfishControllerProvider provider = sysinfoContent.getRedfishProvider();
        T controller = provider.getController(controllerClass);
        if (controller == null) {
            controller = controllerClass.newInstance()
                          .setUsername(sysinfoContent.getAccound())
                          .setPassword(sysinfoContent.getPassword())
                          .setRootService(RedfishURIUtil.getRootService(sysinfoContent.getAddress()))
                          .setCacheable(true);
            provider.addController(controllerClass, controller);
        }
        return controller;
    }
    public static List<StorageEnum> getStorageTypes(StorageResourceController controller, List<StorageEnum> expectStorage) throws ResourceRequestException {
        return controller.getStorageMembersListResource().getMembers()
                         .stream()
                         .map(uri -> {
                             // Greedy .+ anchors on the last "Storage/" in the URI, so
                             // ".../Systems/1/Storage/SATAEmbedded" hands "SATAEmbedded" to
                             // parseName; URIs without that segment map to null, which the filter
                             // drops.
                             Pattern pattern = Pattern.compile(".+Storage/(.+)");
                             Matcher m = pattern.matcher(uri.toUri().toString());
                             if(m.matches()) {
                                 return StorageEnum.parseName(m.group(1));
                             } else {
                                 return null;
                             }
                         }).filter(t -> isIncludedStorageType(t, expectStorage))
                         .collect(Collectors.toList());
    }
    /**
     * Null is rejected first; otherwise membership is by equals, so an empty expectStorage
     * excludes every type.
     */
    public static boolean isIncludedStorageType(StorageEnum type, List<StorageEnum> expectStorage) {
        if (type == null)
            return false;
        return expectStorage.stream().anyMatch(t -> t.equals(type));
    }


    /**
     * Returns the matched StateEnum's index as a decimal string, or null when no state matches;
     * the health variant below follows the same rule with HealthEnum.
     */
    public static String convertRedfishStateToDbState(String state){
        Optional<StateEnum> stateEnum = StateEnum.convertFromPodmState(state);
        return stateEnum.isPresent() ? String.valueOf(stateEnum.get().getIndex()) : null;
    }

    public static String convertRedfishHealthToDbHealth(String health){
        Optional<HealthEnum> healthEnum = HealthEnum.convertFromPodmHealth(health);
        return healthEnum.isPresent() ? String.valueOf(healthEnum.get().getIndex()) : null;
    }



}
