package tw.com.aten.ikvm.ui;

/**
 * Stand-in for the remote console (iKVM) viewer's video component of the BMC's remote console
 * client, which no registry serves. It holds the decode thread the real viewer runs; this
 * stand-in decodes nothing.
 */
public class RemoteVideo {
    private Thread decodeThread;

    public RemoteVideo(Runnable decoder) {
        this.decodeThread = new Thread(decoder, "RemoteVideo-decode");
    }

    public void start() {
        decodeThread.start();
    }
}
