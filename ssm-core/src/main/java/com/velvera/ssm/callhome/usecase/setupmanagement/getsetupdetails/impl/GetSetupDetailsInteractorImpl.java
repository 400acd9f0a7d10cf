/*
 * Lists the detail of every setup. It fetches all setups through the setups use case, then for
 * each one in turn resolves its host object ids, queries those hosts' devices through the devices
 * use case, stamps each device with the setup's id and gathers them into a SetupDetailBean. The
 * result list keeps the order in which the setups use case returned the setups. Collaborators
 * arrive through the constructor and are held in final fields, so calls share no mutable state of
 * their own. Any failure, checked or unchecked, reaches the caller wrapped in
 * GetSetupDetailsException, and no partial list is set.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.SetupManagementUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsOutput;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class GetSetupDetailsInteractorImpl implements GetSetupDetailsInteractor {

	private static final Logger logger = LoggerFactory.getLogger(GetSetupDetailsInteractorImpl.class);
    
    private final GetSetupsInteractor getSetupsInteractor;
    
    private final GetDevicesInteractor getDevicesInteractor;
    
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    
    private final SSMInstanceProvider ssmInstanceProvider;
    
    public GetSetupDetailsInteractorImpl(GetSetupsInteractor mGetSetupsInteractor, GetDevicesInteractor mGetDevicesInteractor,
            IServerModelContextAdapterProvider mServerModelContextAdapterProvider, SSMInstanceProvider ssmInstanceProvider) {
        getSetupsInteractor = mGetSetupsInteractor;
        getDevicesInteractor = mGetDevicesInteractor;
        serverModelContextAdapterProvider = mServerModelContextAdapterProvider;
    	this.ssmInstanceProvider = ssmInstanceProvider;
    }

    /**
     * Runs in a read-only transaction, and throwing GetSetupDetailsException does not mark that
     * transaction for rollback.
     */
    @Override
    @Transactional(noRollbackFor = GetSetupDetailsException.class, readOnly=true)
    public void execute(GetSetupDetailsInput input, GetSetupDetailsOutput output) throws GetSetupDetailsException {
        // The start time feeds the debug timing log, which is written only on the non-empty
        // success path because the empty case returns first.
        long start = System.currentTimeMillis();
        GetSetupsOutput setupsOutput = new GetSetupsOutput();
        try {
            getSetupsInteractor.execute(GetSetupsInput.NO_INTPUT, setupsOutput);
            List<SetupBean> setupList = setupsOutput.getSetups();
            // With no setups, the output gets an empty, non-null list instead of being left unset.
            if (setupList.size() == 0) {
                output.setSetupDetailList(new ArrayList<SetupDetailBean>());
                return;
            }
            List<SetupDetailBean> result = new ArrayList<SetupDetailBean>();
            // Each setup costs its own host resolution and device query, so the work grows with
            // the setup count, and one failing setup aborts the whole listing.
            for (SetupBean setup:setupList) {
                result.add(getSetupDetailBean(setup));
            }
            output.setSetupDetailList(result);
            logger.debug("getSetupDetails {}ms", System.currentTimeMillis() - start);
        } catch (Exception e) {
            throw new GetSetupDetailsException(e);
        }
    }
    
    /**
     * Builds one setup's detail from its resolved host ids and their devices; GetDevicesException
     * propagates to execute.
     */
    private SetupDetailBean getSetupDetailBean(SetupBean aSetupBean) throws GetDevicesException {
        SetupDetailBean setupDetailBean = new SetupDetailBean(aSetupBean);
        // Find all hosts in this setup
        final List<String> allHostOids = SetupManagementUtil.resolveAllHostObjectIds(aSetupBean, ssmInstanceProvider, serverModelContextAdapterProvider)
        														  .stream().map((id) -> id.toString()).collect(Collectors.toList());
       
        // Get all devices from all hosts
        GetDevicesInput devInput = new GetDevicesInput();
        // Host object ids are converted with toString because the devices input takes a list of
        // strings.
        devInput.setHostOids(allHostOids);

        GetDevicesOutput devOutput = new GetDevicesOutput();
        getDevicesInteractor.execute(devInput, devOutput);

        List<DeviceBean> devices = devOutput.getDeviceList();

        // Devices are handled by a parallel stream, so the order in which they are added to the
        // bean is not fixed; each one is stamped with this setup's id first so that listed devices
        // name their setup.
        devices.parallelStream().forEach((device) -> {
            device.setSetupId(aSetupBean.getSetupId());
            setupDetailBean.addDevice(device);
        });
        
        return setupDetailBean;
    }
}
