/*
 * Assembles the job that updates a host's firmware according to stored compliance results. create
 * checks the timeout and workspace and packs host id, host name, timeout and workspace path into
 * an UpdateFwByComplianceParams. It then builds the BMC config and passes both to the implementor,
 * together with the injected compliance repository, firmware repository gateway, updater and the
 * PackageTypeConvertor instance. Nothing is read from the host info's args map.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.domain.fwmgt.PackageTypeConvertor;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.UpdateFwByComplianceResultImplementor;
import com.velvera.ssm.usecase.fwmgt.updatefw.FirmwareUpdater;
import com.velvera.ssm.usecase.fwmgt.updatefw.gateway.FwRepositoryGateway;

import java.nio.file.Path;
import java.util.concurrent.Callable;

public class UpdateFwByComplianceResultImplementorFactory implements IGenericImplementorFactory<Void>{
    private final FwComplianceRepository complianceRepository;
    private final FwRepositoryGateway fwRepositoryGateway;
    private final FirmwareUpdater fwUpdater;

    /**
     * The constructor takes the updater before the gateway, but the implementor receives the
     * gateway before the updater. Keep this order in mind when wiring either call.
     */
    public UpdateFwByComplianceResultImplementorFactory(FwComplianceRepository complianceRepository,
                                                        FirmwareUpdater fwUpdater,
                                                        FwRepositoryGateway fwRepositoryGateway) {
        this.complianceRepository = complianceRepository;
        this.fwRepositoryGateway = fwRepositoryGateway;
        this.fwUpdater = fwUpdater;
    }

    @Override
    public Callable<Void> create(HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
        CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());
        // Here the checked workspace goes into the params object, not into a setter on the
        // implementor.
        final Path workspace = CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace());
        final var params = new UpdateFwByComplianceResultImplementor.UpdateFwByComplianceParams();
        params.setHostObjectId(implementorInfo.getHostOid());
        params.setTimeoutSec(implementorInfo.getTimeoutSec());
        params.setHostName(implementorInfo.getHostName());
        params.setWorkspacePath(workspace);

        final BmcInterfaceConfig bmcCfg =
                BmcInterfaceConfig.custom()
                        .withId(implementorInfo.getBmcInfo().getId())
                        .withIp(implementorInfo.getBmcInfo().getIp())
                        .withPasswd(implementorInfo.getBmcInfo().getPassword())
                        .withProtocol(implementorInfo.getBmcInfo().getProtocol())
                        .build();

        return new UpdateFwByComplianceResultImplementor(params,
                bmcCfg, complianceRepository,
                fwRepositoryGateway,
                fwUpdater,
                PackageTypeConvertor.get());
    }
}
