/*
 * Asks the BMC, through the owner's ipmi, whether the out-of-band product key is activated, and
 * leaves the answer in oobActivated for the owner to read once the future has finished.
 */
package unnamed;

import com.velvera.ssm.exception.UnhandledException;

final class OobKeyCheckTask implements Runnable {
    private SsmProductKeyTool owner;
    boolean oobActivated;

    public OobKeyCheckTask(SsmProductKeyTool owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SsmProductKeyTool.logger.info("Fetch [{}] OOB-Lic Key....", this.owner.ip);
        try {
            this.oobActivated = this.owner.ipmi.isOOBProductKeyActivated();
        } catch (Throwable e) {
            throw new UnhandledException(e);
        }
    }
}
