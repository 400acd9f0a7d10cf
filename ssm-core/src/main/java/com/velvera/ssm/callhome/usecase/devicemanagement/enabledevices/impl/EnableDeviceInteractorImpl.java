/*
 * Enables a device in three steps run in order. It first obtains a DeviceBean, either from the
 * input or by running the GetDevice use case with the input's device id. It then verifies the bean
 * with IEnableServiceCallVerifier against the ticket id. Finally it marks the bean enabled and
 * saves it in a transaction of its own. Lookup and verification run outside that transaction, so a
 * failure in either stops before any update is made, and every failure leaves as an
 * EnableDeviceException or a subclass.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.vo.Device;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.DeviceUtil;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceConfigException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.EnableDeviceOutput;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.SetupIdNotFoundException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.DeviceIdFormatException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevice.GetDeviceOutput;
import com.velvera.ssm.callhome.web.setup.IEnableServiceCallVerifier;
import com.velvera.ssm.callhome.web.setup.ServiceCallVerifierException;
import com.velvera.ssm.callhome.web.setup.VerifySetupIdNotFoundException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.util.TransactionUtil;

import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * {@code EnableDeviceInteractorImpl} is the concrete implementation of {@link EnableDeviceInteractor}.
 *
 */
public class EnableDeviceInteractorImpl extends BaseModelChangeSubject implements EnableDeviceInteractor {
    private final IDeviceDao deviceDao;
    private final GetDeviceInteractor getDeviceInteractor;
    private final IEnableServiceCallVerifier verifier;
    /**
     * Used only by enableDevice, which begins, commits and rolls back its transaction by hand.
     */
    private final PlatformTransactionManager txManager;

    /**
     * Constructs an interactor with the given params.
     * 
     * @param deviceDao
     * @param getDeviceInteractor
     * @param verifier
     * @param txManager
     */
    public EnableDeviceInteractorImpl(IDeviceDao deviceDao, GetDeviceInteractor getDeviceInteractor,
            IEnableServiceCallVerifier verifier, PlatformTransactionManager txManager) {
        this.deviceDao = deviceDao;
        this.getDeviceInteractor = getDeviceInteractor;
        this.verifier = verifier;
        this.txManager = txManager;
    }

    @Override
    public void execute(EnableDeviceInput input, EnableDeviceOutput output) throws EnableDeviceException {
        DeviceBean deviceBean = getDeviceBeanFromInput(input);

        // Verification must pass before enableDevice runs; any reported problem throws, so an
        // unverified device is never saved as enabled.
        verifyDevice(input.getTicketId(), deviceBean);
        enableDevice(deviceBean);
    }

    private DeviceBean getDeviceBeanFromInput(EnableDeviceInput input) throws EnableDeviceException {
        // A bean already in the input is used as is, and the setup id and device id in the input
        // are then not read.
        DeviceBean deviceBean = input.getDevice().orElse(null);
        if (deviceBean == null) {
            if(input.getSetupId() == null) {
                throw new SetupIdFormatException();
            }
            
            // The setup id is checked before the lookup, so a bad value such as "x1" fails without
            // running GetDevice.
            Integer setupId = Ints.tryParse(input.getSetupId());
            if (setupId == null) {
                throw new SetupIdFormatException();
            }
            
            GetDeviceInput deviceInput = new GetDeviceInput();
            deviceInput.setDeviceId(input.getDeviceId());

            GetDeviceOutput deviceOutput = new GetDeviceOutput();
            try {
                getDeviceInteractor.execute(deviceInput, deviceOutput);
            }
            // Wrap GetDevice exceptions into EnableDevice exceptions.
            catch(DeviceIdFormatException e) {
                // The GetDevice package has its own DeviceIdFormatException, so the enable one is
                // named in full here and the caught one is kept as cause.
                throw new com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices.DeviceIdFormatException(e);
            }
            catch(Exception e) {
                // Any other lookup failure becomes a generic EnableDeviceException that keeps the
                // original message and cause.
                throw new EnableDeviceException(e.getMessage(), e);
            }
            deviceBean = deviceOutput.getDeviceBean();

            if(deviceBean == null) {
                throw new DeviceNotFoundException();
            }
            // The parsed setup id is stored on the looked-up bean, so the bean handed to the
            // verifier and to enableDevice carries it.
            deviceBean.setSetupId(setupId);
        }

        return deviceBean;
    }

    private void verifyDevice(String ticketId, DeviceBean deviceBean) throws EnableDeviceException {
        try {
            List<String> result = verifier.verifyDevice(deviceBean, ticketId);
            // Problems come back as a list of messages; an empty list means the device passed.
            handleVerifyResult(result, deviceBean);
        }
        catch (ServiceCallVerifierException e) {
            handleVerifyDeviceException(e);
        }
    }

    private void handleVerifyResult(List<String> result, DeviceBean deviceBean) throws EnableDeviceException {
        if (!result.isEmpty()) {
            StringBuilder msg = new StringBuilder();
            // For host "h1" with problems ["a", "b"], the message ends with "1. a\n2. b\n",
            // numbered from 1 after this header.
            msg.append(StringUtil.apendStrings("The device '", deviceBean.getHostName() ,
                    "' cannot be enabled.\n\nThere are a few problems with this device :\n"));
            for (int i = 0;i < result.size(); i++) {
                msg.append(i+1).append(". ").append(result.get(i)).append("\n");
            }
            throw new DeviceConfigException(msg.toString());
        }
    }

    private void handleVerifyDeviceException(ServiceCallVerifierException e) throws EnableDeviceException {
        // A missing setup id keeps its own type; every other verifier failure becomes a generic
        // EnableDeviceException carrying only the message.
        if (e instanceof VerifySetupIdNotFoundException) {
            throw new SetupIdNotFoundException();
        }
        else {
            throw new EnableDeviceException(e.getMessage());
        }
    }

    private void enableDevice(DeviceBean deviceBean) throws EnableDeviceException {
        // The flag is set on the bean before DeviceUtil.setupDevice builds the Device that gets
        // saved.
        deviceBean.setEnabled(true);
        Device device = DeviceUtil.setupDevice(deviceBean);


        TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        TransactionStatus status = null;
        try {
            // Update, notifyEvent and commit share this transaction, so an exception from any of
            // them reaches the rollback below.
            status = txManager.getTransaction(def);
            deviceDao.update(device);
            notifyEvent(device, IModelChangeListener.ChangeType.MODIFY);
            TransactionUtil.commit(txManager, status);
        } catch (Exception e) {
            // Status is still null here if getTransaction itself failed.
            TransactionUtil.rollback(txManager, status);
            throw new EnableDeviceException(e.getMessage(), e);
        }
    }
}
