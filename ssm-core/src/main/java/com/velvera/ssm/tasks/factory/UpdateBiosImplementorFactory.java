/*
 * Turns a host task description into the BIOS update job to run. create checks the timeout and
 * workspace, then takes the image path and a prepared UpdateBiosParams from the args map. It fills
 * that params object with the BMC connection details, timeout, host id and instance id.
 * genUpdateBiosImplementor then picks one of three implementors: staged, RoT or non-RoT. All three
 * get the same four collaborators injected through the constructor.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosNonRotImplementor;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosParams;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosRotImplementor;
import com.velvera.ssm.tasks.callable.updatebios.UpdateBiosStagedImplementor;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;

public class UpdateBiosImplementorFactory implements IGenericImplementorFactory<Void> {

    /**
     * Args key whose Boolean value sends a non-staged update to the RoT implementor instead of the
     * non-RoT one.
     */
    private static final String IS_ROT = "isRot";
    /**
     * These four collaborators are shared by every implementor this factory builds and are never
     * reassigned.
     */
    private final RedfishResourceControllerProvider redfishResourceProvider;
    private final BMCCommandProvider bmcCmdProvider;
    private final TaskExternalEventService externalEventService;
    private final RedfishEventParser eventParser;

    public UpdateBiosImplementorFactory(final RedfishResourceControllerProvider redfishResourceProvider,
                                        final BMCCommandProvider bmcCmdProvider,
                                        final TaskExternalEventService externalEventService,
                                        final RedfishEventParser eventParser) {
        this.redfishResourceProvider = redfishResourceProvider;
        this.bmcCmdProvider = bmcCmdProvider;
        this.externalEventService = externalEventService;
        this.eventParser = eventParser;
    }

    @Override
    public Callable<Void> create(final HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
        CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());
        CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace());

        final Map<Object, Object> args = implementorInfo.getArgs();
        final String filePath = getFilePath("updateBIOS.imageFile", args);
        // The params object is looked up under the fully qualified class name of UpdateBiosParams.
        // The setters below modify it in place, so the instance stored in args itself carries the
        // BMC config, image, timeout and ids afterwards.
        final var params = getUpdateParams(UpdateBiosParams.class.getName(), args);

        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(implementorInfo.getBmcInfo().getId())
                .withIp(implementorInfo.getBmcInfo().getIp())
                .withPasswd(implementorInfo.getBmcInfo().getPassword())
                .withProtocol(implementorInfo.getBmcInfo().getProtocol())
                .build();

        params.setBmcConfig(bmcCfg);
        // The path is wrapped as given; nothing here checks that the file exists.
        params.setImage(new File(filePath));
        params.setTimeout(implementorInfo.getTimeoutSec());
        params.setHostOid(implementorInfo.getHostOid());
        params.setInstanceId(implementorInfo.getInstanceId());

        // The workspace is checked a second time here to get its Path. The isRot entry is unboxed
        // to a primitive boolean at this call, so a missing entry raises NullPointerException even
        // when the update is staged.
        return genUpdateBiosImplementor(params,
                CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()),
                (Boolean) args.get(IS_ROT));
    }

    /**
     * Returns the String stored under key. An absent key or null value raises InvalidArgsException
     * naming the key, and a non-String value raises ClassCastException from the cast.
     */
    private String getFilePath(final String key, final Map<Object, Object> args) throws InvalidArgsException {
        final String filePath = (String) args.get(key);
        if (filePath == null)
            throw new InvalidArgsException("Args : " + key + " is invalid.");

        return filePath;
    }

    /**
     * Same lookup pattern as getFilePath. A missing entry raises InvalidArgsException, and an
     * object of another type fails the cast with ClassCastException.
     */
    private UpdateBiosParams getUpdateParams(final String key, final Map<Object, Object> args)
            throws InvalidArgsException {
        final UpdateBiosParams params = (UpdateBiosParams) args.get(key);
        if (params == null)
            throw new InvalidArgsException("Args : " + key + " is invalid.");

        return params;
    }

    /**
     * A staged update takes precedence, and an empty Optional counts as not staged. For example,
     * stagedUpdate empty with isRot true yields UpdateBiosRotImplementor, while stagedUpdate true
     * with isRot true yields UpdateBiosStagedImplementor. Each branch sets the workspace path
     * before returning.
     */
    private Callable<Void> genUpdateBiosImplementor(final UpdateBiosParams params, final Path workSpacePath,
                                                    final boolean isRot) {
        if (params.getStagedUpdate().orElse(false)) {
            final UpdateBiosStagedImplementor implementor = new UpdateBiosStagedImplementor(
                    this.redfishResourceProvider,
                    this.bmcCmdProvider,
                    params,
                    this.externalEventService,
                    this.eventParser);
            implementor.setWorkspacePath(workSpacePath);
            return implementor;
        } else if (isRot) {
            final UpdateBiosRotImplementor implementor = new UpdateBiosRotImplementor(
                    this.redfishResourceProvider,
                    this.bmcCmdProvider,
                    params,
                    this.externalEventService,
                    this.eventParser);
            implementor.setWorkspacePath(workSpacePath);
            return implementor;
        } else {
            final UpdateBiosNonRotImplementor implementor = new UpdateBiosNonRotImplementor(
                    this.redfishResourceProvider,
                    this.bmcCmdProvider,
                    params,
                    this.externalEventService,
                    this.eventParser);
            implementor.setWorkspacePath(workSpacePath);
            return implementor;
        }
    }

}
