/*
 * Looks up the host's network adapters away from the calling thread, turns the list into JSON, and
 * stores it in $NETWORK_ADAPTERS$ with "0" in $NETWORK_ADAPTERS_EXITCODE$. A failure in lookup,
 * serialization or storing instead sets the exit code to "1" and saves the error in
 * $NETWORK_ADAPTERS_ERROR$. The exceptionally stage turns such a failure into a normal null
 * result, so callers read the outcome from the exit-code variable.
 */
package com.velvera.ssm.installer.serveraddress;

import com.velvera.ssm.common.PlatformUtilities;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.net.NetUtility;
import com.velvera.ssm.common.net.NetworkAdapter;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class NetworkAdapterFetcher {

    private final NetUtility netUtility;
    private final PlatformUtilities platformUtility;

    public NetworkAdapterFetcher(NetUtility netUtility, PlatformUtilities platformUtility) {
        this.netUtility = netUtility;
        this.platformUtility = platformUtility;
    }

    public CompletableFuture<Void> fetchAdaptersAsync(InstallerProxy ip) {
        return CompletableFuture
                .supplyAsync(() -> {
                    try {
                        return JacksonUtil.toJson(getNetworkAdapters());
                    } catch (Exception e) {
                        // A Supplier cannot throw checked exceptions, so they are wrapped here and
                        // passed on to the exceptionally stage.
                        throw new RuntimeException(e);
                    }
                })
                .thenAccept(address -> {
                    CustomCodeUtil.setVariable(ip, "$NETWORK_ADAPTERS$", address);
                    CustomCodeUtil.setVariable(ip, "$NETWORK_ADAPTERS_EXITCODE$", "0");
                })
                .exceptionally(e -> {
                    // The chain hands failures on wrapped in a CompletionException; taking its
                    // cause stores the exception thrown inside the stage instead of that wrapper.
                    Throwable realCause = e.getCause() != null ? e.getCause() : e;
                    CustomCodeUtil.setVariable(ip, "$NETWORK_ADAPTERS_EXITCODE$", "1");
                    CustomCodeUtil.storeErrorMsgToVariable(ip, "$NETWORK_ADAPTERS_ERROR$", realCause);
                    return null;
                });
    }

    private List<NetworkAdapter> getNetworkAdapters() throws IOException {
        // Windows uses its own lookup; every other platform uses the general one.
        if (platformUtility.isWindows()) {
            return netUtility.getWindowsPhysicalUpNetworkAdapters();
        }
        return netUtility.getPhysicalUpNetworkAdapters();
    }

}
