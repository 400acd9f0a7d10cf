/*
 * Keeps passive-check subscriptions of BMC hosts in step with edits to the host model. For an
 * update, beforeChange records the host's IPMI address, id and password under the host id.
 * afterChange then removes that record and compares it with the updated host: if any of the three
 * differs, the host is unsubscribed with the old values and subscribed with the new ones. Adding a
 * host subscribes it asynchronously, and deleting one unsubscribes it asynchronously. Both
 * callbacks do nothing when no controller is injected, when the object is not a host, or when the
 * host is not a BMC host.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.utils.ModelUtils;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedfishHostChangedListener implements IModelListener {
    private static Logger logger =
            LoggerFactory.getLogger(RedfishHostChangedListener.class);

    /**
     * Optional dependency: when no controller bean exists this stays null and both callbacks
     * return at once, so the listener does nothing.
     */
    @Autowired(required = false)
    @Inject
    private PassiveCheckController controller;

    /**
     * Carries the pre-update IPMI details from beforeChange to afterChange, keyed by host id, in a
     * concurrent map so different hosts can be updated from different threads. A second
     * beforeChange for the same id, before its afterChange, replaces the earlier snapshot.
     */
    private Map<Integer, ChangeData> changeDataMap = new ConcurrentHashMap<>();

    @Override
    public void init(Map<String, Object> aDataMap) {
        // Do nothing.
    }

    @Override
    public void beforeChange(ModelOperationEnum aOperation,
                             Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
        if (controller == null) {
            return;
        }

        if (!(aChangedObject instanceof IHostObject)) {
            return;
        }

        IHostObject hostObject = (IHostObject) aChangedObject;
        if (!ModelUtils.isBmcHost(hostObject)) {
            return;
        }

        switch (aOperation) {
        case UPDATE: {
            ChangeData data = new ChangeData();
            data.setIpmiAddress(hostObject.getIpmiAddress());
            data.setIpmiId(hostObject.getIpmiId());
            data.setIpmiPwd(hostObject.getIpmiPassword());

            changeDataMap.put(hostObject.getId(), data);
            break;
        }

        case DELETE:
            controller.asyncUnSubscribe(hostObject);
            break;

        default:
            break;
        }
    }

    private void handleHostChange(IHostObject hostObject) {
        // Without an entry stored by beforeChange for this id, the host had no BMC details before
        // the update, so it is only subscribed.
        ChangeData data = changeDataMap.remove(hostObject.getId());
        if (data == null) {
            controller.subscribe(hostObject);
            return;
        }

        String ipmiAddr = data.getIpmiAddress();
        String ipmiId = data.getIpmiId();
        String ipmiPasswd = data.getIpmiPwd();

        // Any one field differing is enough; for example, an unchanged address and id with a new
        // password still triggers a resubscribe. When all three are equal nothing more is done,
        // and the record has already been removed.
        boolean isBmcInfoChanged = !hostObject.getIpmiAddress().equals(ipmiAddr)
                || !hostObject.getIpmiId().equals(ipmiId)
                || !hostObject.getIpmiPassword().equals(ipmiPasswd);

        if (!isBmcInfoChanged) {
            return;
        }

        // The old host is a shallow copy of the updated one with the snapshot's IPMI details put
        // back, so unsubscribe uses the credentials that were in place before the update.
        IHostObject oldHostObject = (IHostObject) hostObject.shallowCopy();
        oldHostObject.setIpmiAddress(ipmiAddr);
        oldHostObject.setIpmiId(ipmiId);
        oldHostObject.setIpmiPassword(ipmiPasswd);
        // Copy the resolved uses to the old host object.
        hostObject.getResolvedUse().forEach(use -> oldHostObject.addUse(use));

        // Need to unsubscribe with old info firstly.
        controller.unSubscribe(oldHostObject);

        // Then subscribe with the new info.
        controller.subscribe(hostObject);
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation,
                            Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
        if (controller == null) {
            return;
        }

        if (!(aChangedObject instanceof IHostObject)) {
            return;
        }

        IHostObject hostObject = (IHostObject) aChangedObject;
        if (!ModelUtils.isBmcHost(hostObject)) {
            return;
        }

        switch (aOperation) {
        case UPDATE:
            // Handled synchronously, unlike ADD and DELETE, so the unsubscribe with the old
            // details finishes before the subscribe with the new ones starts.
            handleHostChange(hostObject);
            break;

        case ADD:
            controller.asyncSubscribe(hostObject);
            break;

        default:
            break;
        }
    }

    /**
     * Snapshot of the three IPMI fields taken in beforeChange; it lives only in changeDataMap
     * until handleHostChange removes it.
     */
    private static class ChangeData {
        private String ipmiAddress;
        private String ipmiId;
        private String ipmiPwd;

        public ChangeData() {
        }

        public String getIpmiAddress() {
            return this.ipmiAddress;
        }

        public void setIpmiAddress(String ipmiAddress) {
            this.ipmiAddress = ipmiAddress;
        }

        public String getIpmiId() {
            return this.ipmiId;
        }

        public void setIpmiId(String ipmiId) {
            this.ipmiId = ipmiId;
        }

        public String getIpmiPwd() {
            return this.ipmiPwd;
        }

        public void setIpmiPwd(String ipmiPwd) {
            this.ipmiPwd = ipmiPwd;
        }
    }
}
