/*
 * Builds the detail for one setup. It looks the setup up by id through the single-setup use case,
 * resolves every host object id belonging to that setup, fetches those hosts' devices through the
 * devices use case and attaches them to a SetupDetailBean placed in the output. The four
 * collaborators arrive through the constructor and are held in final fields, so calls share no
 * mutable state of their own. An unknown setup leaves the output untouched, an id-format failure
 * from the lookup is re-raised as this package's SetupIdFormatException, and every other failure
 * is wrapped in GetSetupDetailException.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesException;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.SetupManagementUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.GetSetupDetailOutput;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

public class GetSetupDetailInteractorImpl implements GetSetupDetailInteractor {
    
    private final GetSetupInteractor getSetupInteractor;
    
    private final GetDevicesInteractor getDevicesInteractor;
    
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    
    private final SSMInstanceProvider ssmInstanceProvider;
    
    public GetSetupDetailInteractorImpl(GetSetupInteractor getSetupInteractor, GetDevicesInteractor getDevicesInteractor,
            IServerModelContextAdapterProvider mServerModelContextAdapterProvider, SSMInstanceProvider ssmInstanceProvider) {
        this.getSetupInteractor = getSetupInteractor;
        this.getDevicesInteractor = getDevicesInteractor;
        this.serverModelContextAdapterProvider = mServerModelContextAdapterProvider;
		this.ssmInstanceProvider = ssmInstanceProvider;
    }

    /**
     * Runs in a read-only transaction, and throwing GetSetupDetailException does not mark that
     * transaction for rollback.
     */
    @Override
    @Transactional(noRollbackFor = GetSetupDetailException.class, readOnly=true)
    public void execute(GetSetupDetailInput input, GetSetupDetailOutput output) throws GetSetupDetailException {
        // The raw id is handed to the single-setup lookup unchecked; that lookup's
        // SetupIdFormatException is what reports a badly formed id.
        GetSetupInput setupInput = new GetSetupInput(input.getSetupId());
        GetSetupOutput setupOutput = new GetSetupOutput();
        try {
            getSetupInteractor.execute(setupInput, setupOutput);
            SetupBean setupBean = setupOutput.getSetup();
            // A null setup means the lookup found nothing; returning early leaves the detail
            // unset, so on a fresh output getSetupDetail() returns null.
            if (setupBean == null) {
                return;
            }
            SetupDetailBean setupDetailBean = getSetupDetailBean(setupBean);
            output.setSetupDetail(setupDetailBean);
        } catch (SetupIdFormatException e) {
        	throw new com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetail.SetupIdFormatException();
        } catch (Exception e) {
            throw new GetSetupDetailException(e);
        }
    }
    
    /**
     * Resolves the setup's hosts, queries their devices and adds each device to a new bean;
     * GetDevicesException propagates to execute.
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

        // Devices are added one by one in list order; unlike the all-setups listing, their setup
        // id is not set here.
        devices.stream().forEach((device) -> {
            setupDetailBean.addDevice(device);
        });
        
        return setupDetailBean;
    }
}
