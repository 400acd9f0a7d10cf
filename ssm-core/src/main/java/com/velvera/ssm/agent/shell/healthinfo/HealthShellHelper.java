/*
 * Assembles, with plain constructors and static calls, the objects needed to flash BIOS firmware
 * from the health shell, and returns them as ready-to-use interfaces. genFlashBiosInteractor
 * stacks BMC credential providers, builds a Redfish host interface provider and a platform support
 * checker, then hands these to two flash BIOS factories and the interactor. No state is kept
 * between calls, so each call returns a new, independent object graph.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.dao.bios.internal.BMCCapabilityDetector;
import com.velvera.ssm.dao.bios.internal.FlashBIOSFactory;
import com.velvera.ssm.dao.bios.internal.PlatformSupportChecker;
import com.velvera.ssm.dao.bios.internal.PlatformSupportCheckerImpl;
import com.velvera.ssm.dao.bios.internal.ProxyFlashBiosFactory;
import com.velvera.ssm.dao.util.FlashBiosConfig;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.credential.BootstrapAccountCredentialProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.impl.FlashBIOSHistoryRepositoryImpl;
import com.velvera.ssm.repository.flashbios.impl.FlashBiosProgressStatusRepositoryImpl;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.impl.SystemSupportImpl;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.ProxyRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.AccountCredentialValidator;
import com.velvera.ssm.sysinfo.hostinterface.credential.BMCInfoProviderImpl;
import com.velvera.ssm.sysinfo.hostinterface.credential.FileAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.credential.GetMemoryAccountCredentialProvider;
import com.velvera.ssm.sysinfo.hostinterface.platformstrategy.SetupRHIStrategyFactory;
import com.velvera.ssm.usecase.flashbios.FlashBiosInteractor;
import com.velvera.ssm.usecase.flashbios.impl.IBFlashBiosInteractorImpl;

public class HealthShellHelper {
    /**
     * Private so the class is used only through its static factory methods.
     */
    private HealthShellHelper() {

    }

    /**
     * Every call builds a whole new graph; nothing here is cached or reused between calls.
     */
    public static FlashBiosInteractor genFlashBiosInteractor() {
        final IRedfishHostInterfaceProvider rhiProvider = HealthShellHelper.genRHIProvider();
        final AccountCredentialValidator validator = new AccountCredentialValidator(rhiProvider);
        final IBMCCredentialProvider credentialProvider = new BootstrapAccountCredentialProvider(new IPMICommandCreator());
        // Each credential provider wraps the one built before it, so the bootstrap IPMI provider
        // sits innermost and the file-based one adds a layer over it.
        final IBMCCredentialProvider fileCredentialProvider = new FileAccountCredentialProvider(credentialProvider, validator);
        // This outermost provider, built over the file provider, is the only credential source
        // handed to BMCInfoProviderImpl.
        final IBMCCredentialProvider imcCredentialProvider = new GetMemoryAccountCredentialProvider(fileCredentialProvider, validator);
        final BMCInfoProvider bmcInfoProvider = new BMCInfoProviderImpl(rhiProvider, imcCredentialProvider);
        final FlashBIOSHistoryRepositoryImpl historyRepo = new FlashBIOSHistoryRepositoryImpl();

        // The same checker instance goes to FlashBIOSFactory and to the interactor, so both see
        // one support decision.
        PlatformSupportChecker platformSupportChecker = genPlatformSupportChecker();

        BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();
        RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
        FlashBiosConfig config = new FlashBiosConfig();
        FlashBIOSFactory flashBIOSFactory = new FlashBIOSFactory(resourceCtrlProvider, historyRepo,
                bmcCmdProvider, platformSupportChecker);
        // The proxy factory gets the concrete factory plus the same history repository and
        // providers, so both factories record into one history.
        ProxyFlashBiosFactory factory = new ProxyFlashBiosFactory(resourceCtrlProvider, historyRepo,
                bmcCmdProvider, config, flashBIOSFactory);
        return new IBFlashBiosInteractorImpl(bmcInfoProvider, factory, platformSupportChecker);
    }

    /**
     * Returns a fresh repository instance on each call.
     */
    public static FlashBiosProgressStatusRepository genFlashBiosProgressStatusRepositoryImpl() {
        return new FlashBiosProgressStatusRepositoryImpl();
    }

    public static PlatformSupportChecker genPlatformSupportChecker() {
        BMCCapabilityDetector rotDetector = new BMCCapabilityDetector();
        // Calls genRHIProvider again, so the checker holds a different RHI provider instance from
        // the one used for credentials in genFlashBiosInteractor.
        return new PlatformSupportCheckerImpl(rotDetector, genRHIProvider(), RedfishResourceControllerProvider.get());
    }

    private static IRedfishHostInterfaceProvider genRHIProvider() {
        final ISysInfoSupport aSysInfoSupport = new SystemSupportImpl();
        final SetupRHIStrategyFactory setupRHIStrategyFactory = new SetupRHIStrategyFactory();
        return new ProxyRedfishHostInterfaceProvider(aSysInfoSupport,
                setupRHIStrategyFactory);
    }
}
