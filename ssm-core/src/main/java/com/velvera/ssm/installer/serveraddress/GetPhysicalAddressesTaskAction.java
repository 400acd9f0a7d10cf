package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.PlatformUtilities;
import com.velvera.ssm.common.net.NetUtility;
import com.velvera.ssm.installer.AbstractCustomAction;
import com.zerog.ia.api.pub.InstallerProxy;

public class GetPhysicalAddressesTaskAction extends AbstractCustomAction {
    private static final String MESSAGE = "Get all physical IP addresses";

    @Override
    public void installInternal(InstallerProxy ip) throws Exception {
        // Wait on the returned future so the adapter and exit code variables are set before
        // later steps start.
        NetworkAdapterFetcher fetcher = new NetworkAdapterFetcher(NetUtility.get(), PlatformUtilities.get());
        fetcher.fetchAdaptersAsync(ip).get();
    }

    @Override
    public String getInstallStatusMessageInternal() {
        return MESSAGE;
    }
}
