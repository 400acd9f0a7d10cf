/*
 * Reacts to host objects being deleted or updated and passes the change on to its own subscribers
 * through the notifyEvent inherited from BaseModelChangeSubject. beforeChange runs first: on
 * DELETE it disables the device tied to the host, and it marks the host on this thread unless a
 * delete found no device. afterChange proceeds only when that mark is set and clears it. Then, on
 * DELETE, it removes the host from setups and sends a DELETE event; on UPDATE it sends a MODIFY
 * event.
 */
package com.velvera.ssm.callhome.listener;

import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostChangeListener extends BaseModelChangeSubject implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(HostChangeListener.class);

    private final ISetupDao setupDao;
    private final IDeviceDao deviceDao;

    /**
     * Per-thread mark that links a beforeChange call to the afterChange that follows on the same
     * thread; it holds the host id, but only whether it is set is checked.
     */
    private ThreadLocal<Integer> processingOids = new ThreadLocal<>();


    public HostChangeListener(ISetupDao setupDao, IDeviceDao deviceDao) {
        this.setupDao = setupDao;
        this.deviceDao = deviceDao;
    }

    private static boolean isHostObject(IRootObject changedObject) {
        return changedObject instanceof IHostObject;
    }

    @Override
    public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
                             IRootObject aChangedObject) {
        if (!isHostObject(aChangedObject)) {
            return;
        }
        IHostObject hostObj = (IHostObject) aChangedObject;
        switch (aOperation) {
            case DELETE:
                logger.info("Notify event: Disable the device (name: {}) before deleting the host.", hostObj.getKey());
                boolean isSuccess = disableExistedDeviceByOid(hostObj.getId());
                // A delete of a host with no device returns before the mark is set, so the
                // matching afterChange exits early and sends no setup cleanup or DELETE event.
                if (!isSuccess) return;
                logger.debug("host {} is in setups. ", hostObj.getHostName());
                break;

            case UPDATE:
                break;
            default:
                break;
        }
        processingOids.set(hostObj.getId());
    }

    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
                            IRootObject aChangedObject) {
        if (!isHostObject(aChangedObject)) {
            return;
        }
        IHostObject hostObj = (IHostObject) aChangedObject;

        logger.debug("After Host changes = {} ({})", hostObj.getKey(), aOperation);

        // Skips changes that beforeChange did not mark on this thread. Removing the mark right
        // away keeps it from carrying over to the next change handled on the same thread.
        if (null == processingOids.get()) {
            return;
        }
        processingOids.remove();

        switch (aOperation) {
            case DELETE:
                logger.info("Notify event: Host(name: {}) has been deleted.", hostObj.getKey());
                removeHostRef(hostObj);
                notifyEvent(hostObj, IModelChangeListener.ChangeType.DELETE);
                break;
            case UPDATE:
                logger.info("Notify event: Host(name: {}) has been updated.", hostObj.getKey());
                notifyEvent(hostObj, IModelChangeListener.ChangeType.MODIFY);
                break;
            default:
                break;
        }
    }

    private void removeHostRef(IHostObject aHostObj) {
        try {
            setupDao.removeHostRef(aHostObj.getId());
        } catch (Exception e) {
            logger.error("Fails to remove host({}).", aHostObj.getId(), e);
        }
    }

    private boolean disableExistedDeviceByOid(int aHostObjctId) {
        Device device = deviceDao.getDeviceByOid(aHostObjctId);
        if (device != null) {
            // The device is disabled by setting its enable flag to 0 and clearing its contract id
            // before it is saved, and then it is announced as modified.
            device.setIsEnable(0);
            device.setContractId(null);
            deviceDao.update(device);

            notifyEvent(device, IModelChangeListener.ChangeType.MODIFY);
            return true;
        }
        return false;
    }
}
