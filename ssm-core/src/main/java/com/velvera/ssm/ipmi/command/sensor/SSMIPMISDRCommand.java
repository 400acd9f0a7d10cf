/*
 * Reads the BMC's sensor data record (SDR) repository through a wrapped IPMISDRCommand.
 * getSDRRecords first gets the repository info, retrying with growing waits, and then a
 * reservation ID. It reuses either value when the FetchSDRContext already holds it and writes both
 * back into the context. It then walks the records from the context's current index, requesting
 * each record in chunks until the context reports the record end. The context owns the record ID,
 * offset, read length and progress, so this class holds only the wrapped command and a config used
 * for log prefixes.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.command.exceptions.CantGetSDRException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SSM wrapper of {@link IPMISDRCommand}.
 */
public class SSMIPMISDRCommand {
    /**
     * Logs under the SsmIPMI category, so these messages share that logger's level and output.
     */
    private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);

    private IPMISDRCommand command;
    private IPMIInterfaceConfig config;

    /**
     * Limit on 0xcb ("record not present") replies for one record; the count restarts at zero for
     * each record index.
     */
    static final int MAX_ATTEMPT_FETCH_SDR = 60;

    public SSMIPMISDRCommand(IPMISDRCommand command) {
        this.command = command;
    }

    /**
     * The config is read only to build log prefixes; it may stay null until set.
     */
    public void setIPMIInterfaceConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public SDRInfo getSDRRepositoryInfoModal() {
        SDRInfo sdrInfo = null;
        boolean needRetry = true;
        // maxAttempt equals the array length, so there are three tries; each failure waits its
        // slot first: 1 s after the first, 2 s after the second, and 5 s after the third, just
        // before the final exception is thrown.
        final int[] sleepTimes = {1000, 2000, 5000};
        final int maxAttempt = sleepTimes.length;
        int attempt = 0;

        do {
            try {
                sdrInfo = command.getSDRRepositoryInfoModal();
                logger.debug("SDRInfo={}", sdrInfo);

                if (sdrInfo == null) {
                    // A null result is thrown so it goes through the same retry path as a failed
                    // call; the message carries the raw repository-info response for diagnosis.
                    throw new CantGetSDRException("Get null SDRInfo. " + getSDRRepositoryInfoCommandInfo());
                }

                needRetry = false;
            } catch (Exception e) {
                logger.error("{}Inistial SDR excpetion...", LoggerUtil.getLogPrefix(config), e);

                ThreadUtil.sleep(sleepTimes[attempt], InterruptedExceptionHandler.PROPAGATE_EXCEPTION);

                ++attempt;
                if (attempt == maxAttempt) {
                    needRetry = false;
                    // An existing CantGetSDRException is rethrown as is, and any other cause is
                    // wrapped, so callers see a single exception type.
                    if (e instanceof CantGetSDRException) {
                        throw (CantGetSDRException) e;
                    } else {
                        throw new CantGetSDRException(e);
                    }
                }

                ThreadUtil.sleep(0L, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        } while (needRetry);

        return sdrInfo;
    }

    /**
     * Builds a diagnostic string from the Get SDR Repository Info response (storage NetFn 0x0a,
     * command 0x20), giving its completion code and data in hex, or "empty" when there is no data.
     */
    private String getSDRRepositoryInfoCommandInfo() {
        IPMIMessage resMessage = command.getSDRRepositoryInfoCommand();
        StringBuilder sb = new StringBuilder();

        sb.append("Send 0x0a 0x20: ");
        if (resMessage == null) {
            sb.append("IPMIMessage is null.");
            logger.warn("{}{}", LoggerUtil.getLogPrefix(config), sb.toString());
            return sb.toString();
        }

        sb.append("completion code= ").append(ByteUtil.getHexStr(resMessage.completionCode));
        sb.append(", data= ");

        if (resMessage.data != null) {
            sb.append(ByteUtil.getHexStr(resMessage.data));
        } else {
            sb.append("empty");
        }

        return sb.toString();
    }

    private byte[] getSDRReservationID() {
        return command.getSDRReservationID();
    }

    /**
     * Throws an unchecked exception to stop the record walk between commands; isInterrupted does
     * not clear the flag, so callers still see the interrupt.
     */
    private void checkInterrupted() {
        if (Thread.currentThread().isInterrupted()) {
            throw new UnhandledException("Job is interrupted");
        }
    }

    /**
     * Get all SDR records from BMC.
     *
     * @param fetchSdrContext the information of fetching SDR.
     */
    public void getSDRRecords(FetchSDRContext fetchSdrContext) {
        // orElseGet queries the BMC only when the context lacks the value, so a resumed fetch
        // keeps the earlier repository info and reservation.
        SDRInfo sdrInfo = fetchSdrContext.getSdrInfo().orElseGet(this::getSDRRepositoryInfoModal);
        byte[] reservationID = fetchSdrContext.getReservationID().orElseGet(this::getSDRReservationID);

        // SDR reservation id is important to get SDR records.
        if (reservationID == null) {
            throw new IPMIRuntimeException("Get sdr reservation id failed.");
        }

        // Update reference of sdrInfo and resID to caller.
        fetchSdrContext.setSdrInfo(sdrInfo);
        fetchSdrContext.setReservationID(reservationID);

        int currentRecordIndex;
        // Starts at the context's saved index, so a call after a failure resumes where the last
        // one stopped instead of at record 0.
        for (currentRecordIndex = fetchSdrContext.getCurrentRecordIndex(); currentRecordIndex < sdrInfo
                .getRecordCount(); ++currentRecordIndex) {
            int notPresentAttempt = 0;
            // One record is read in chunks: each reply updates the context's offset or record
            // state, and the loop repeats until isRecordEnd. A 0xcb reply changes nothing, so the
            // same chunk is requested again.
            do {
                // Check whether the job is interrupted before sending the next command.
                checkInterrupted();

                byte readLen = fetchSdrContext.getReadLength();
                logger.trace("sdr record {} record_id {} offset {} len {}", currentRecordIndex,
                        ByteUtil.getHexStr(fetchSdrContext.getCurrentRecordID()), fetchSdrContext.getRecordOffset(),
                        readLen);

                IPMIMessage resMessage = command.getSDRCommand(reservationID, fetchSdrContext.getCurrentRecordID(),
                        fetchSdrContext.getRecordOffset(), readLen);
                logger.trace("{}", resMessage);

                if (resMessage == null) {
                    throw new IPMIRuntimeException("Can't execute Get SDR");
                } else if (resMessage.completionCode == 0) {
                    // The context consumes the chunk and the length asked for; it decides the next
                    // offset, record ID and record end.
                    fetchSdrContext.updateData(resMessage.data, readLen);
                } else if (resMessage.completionCode == (byte) 0xcb) {
                    logger.trace("0xcb sdr record {} record_id {}", currentRecordIndex,
                            ByteUtil.getHexStr(fetchSdrContext.getCurrentRecordID()));
                    // The 60th 0xcb reply for the same record ends the fetch with an exception
                    // built from that completion code.
                    if (++notPresentAttempt >= MAX_ATTEMPT_FETCH_SDR) {
                        throw IPMIRuntimeException.as(resMessage.completionCode);
                    }
                } else {
                    // 0xc5 means the reservation was cancelled; the context's reservation is
                    // cleared before throwing so it does not keep the rejected ID.
                    if (resMessage.completionCode == (byte) 0xc5) {
                        fetchSdrContext.setReservationID(null);
                    }
                    throw IPMIRuntimeException.as(resMessage.completionCode);
                }
            } while (!fetchSdrContext.isRecordEnd());
        }
    }
}
