package smc;

import java.io.IOException;

import tw.com.aten.ikvm.ui.RemoteVideo;

/**
 * Stand-in for the screen capture tool of the BMC's remote console client, which no registry
 * serves. The real tool connects to the BMC's KVM service and saves one frame; that protocol is
 * the client's, so this stand-in only checks its arguments and reports that no viewer is
 * available.
 */
public class ScreenCapture {
    private RemoteVideo remoteVideo;

    public void capture(String ip, String userName, String password, String filename, boolean isDislayAfterCapture,
            boolean wakeUp) throws Exception {
        if (ip == null || filename == null) {
            throw new IllegalArgumentException("IP and file name are required");
        }
        remoteVideo = new RemoteVideo(() -> { });
        remoteVideo.start();
        throw new IOException("Remote console viewer is not available: cannot capture the screen of " + ip);
    }
}
