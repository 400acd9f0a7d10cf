/*
 * Reads every entry of the BMC system event log over IPMI and returns them as enriched
 * SELRecordBeans. getSELRecords learns the entry count from the SEL info, and the private
 * getSELEntries walks the log one reply at a time. setupRequiredInfo then adds a key, severity,
 * problem flag and NTP setting to each record. One SELAddInfoProvider, kept in a field, caches
 * SDR, product ID and NTP lookups across all records and later calls.
 */
package com.velvera.ssm.ipmi.command.sel;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sel.CheckSelUtil;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.SeveritySearcher;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.SELSeverityProvider;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetSELEntriesCommand extends AbstractIPMICommand implements GetSELEntriesCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIGetSELEntriesCommand.class);
    /**
     * Loaded once when the class initializes and shared by all instances; every record's severity
     * is looked up in it.
     */
    private static Map<String, Object> SEVERITY_MAPPING_TABLE = SELSeverityProvider.getFilterProvider().getSelConfigItemMappingTable();
    /**
     * Null until getSELEntries creates one or the package-private setter supplies one; the null
     * check in getSELEntries keeps a supplied provider rather than replacing it.
     */
    private SELAddInfoProvider selAddInfoProvider = null;

    @Override
    public List<SELRecordBean> getSELEntries() throws BMCCommandRequestException {
        if (selAddInfoProvider == null) {
            this.selAddInfoProvider = new SELAddInfoProvider(bmcConfig);
        }

        try {
            // An IPMIRuntimeException from reading or enriching records surfaces here and is
            // converted, so callers only see BMCCommandRequestException.
            List<SELRecord> selRecords = getSELRecords();
            return selRecords.stream()
                             .map(this::setupRequiredInfo)
                             .collect(Collectors.toList());
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private SELRecordBean setupRequiredInfo(final SELRecord rawRecord) {
        String key = CheckSelUtil.getSELRecordKey(rawRecord);
        // Building the record already resolves its sensor name through the provider, so the first
        // record triggers the SDR fetch.
        IPMISELRecord retRecord = new IPMISELRecord(rawRecord,
                                                    this.selAddInfoProvider);
        retRecord.setSensorEventKey(key);

        SeverityEnum severity = SeveritySearcher.searchSeverity(SEVERITY_MAPPING_TABLE,
                                                                retRecord);
        if (severity != null) {
            retRecord.setSeverity(severity.getName());
        }

        if (CheckSelUtil.isProblematicSELRecord(retRecord)) {
            retRecord.makrAsProblem();
        }

        Optional<OEM0x68SetsCommand.NTPSetting> ntpSetting = selAddInfoProvider.getNTPSetting();
        if (ntpSetting.isPresent()) {
            retRecord.setNTPSetting(ntpSetting.get());
        }

        retRecord.setDisplayTimestamp(retRecord.getTimeStamp());
        return retRecord;
    }

    private List<SELRecord> getSELEntries(IPMISELCommand ipmiSELCommand, int length) {
        List<SELRecord> list = new ArrayList<>();


        // Starts zero-filled for the first request; each successful read overwrites it from the
        // reply, so the walk follows the chain the BMC reports instead of counting IDs.
        byte recrodID[] = new byte[2];
        byte reservationID[] = getReservationID(ipmiSELCommand);

        // Each entry gets up to 60 attempts: a -59 reply on the last attempt falls through to the
        // final else and throws, so losing the reservation 60 times in a row aborts the whole
        // read.
        final int max_retry = 60;
        // length is the entry count from the SEL info; with 0 the loop is skipped and an empty
        // list is returned without any Get SEL entry request.
        for (int i = 0; i < length; ++i) {

            for (int j = 0; j < max_retry; ++j) {
                IPMIMessage resMessage = ipmiSELCommand.getSELEntryCommand(reservationID, recrodID, (byte) 0);
                if (resMessage == null) {
                    throw new IPMIRuntimeException("Can't execute Get SEL entry.");
                } else if (resMessage.completionCode == 0) {
                    dumpDebugRawData(resMessage);

                    byte byte16[] = new byte[16];
                    // Bytes 2 to 17 of the reply form the 16-byte record; a reply shorter than 18
                    // bytes makes arraycopy throw IndexOutOfBoundsException.
                    System.arraycopy(resMessage.data, 2, byte16, 0, 16);

                    list.add(SELRecord.fromRaw(byte16));

                    // The first two bytes of the response hold the next record ID
                    System.arraycopy(resMessage.data, 0, recrodID, 0, 2);
                    break;
                } else if (resMessage.completionCode == -59 && j < (max_retry - 1)) {
                    // Reservation was cancelled; get a new one and retry
                    reservationID = getReservationID(ipmiSELCommand);
                    continue;
                } else {
                    throw IPMIRuntimeException.as(resMessage.completionCode);
                }
            }
        }

        return list;
    }

    /**
     * Unlike the clear command, a missing reservation ID does not fail here; a zero-filled
     * two-byte ID is used, and the completion codes of the later requests decide the outcome.
     */
    private byte[] getReservationID(IPMISELCommand ipmiSELCommand) {

        byte[] reservationID = ipmiSELCommand.getSELReservationID();
        if (reservationID == null) {
            reservationID = new byte[2];
            reservationID[0] = 0;
            reservationID[1] = 0;
        }

        return reservationID;
    }

    private void dumpDebugRawData(IPMIMessage resMessage) {
        if (!logger.isDebugEnabled()) {
            return;
        }

        logger.debug("SEL raw data: {}", ByteUtil.getHexStrWithNo0x(' ', resMessage.data));
    }

    protected List<SELRecord> getSELRecords() {
        return IpmiCommandInvoker.get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    IPMISELCommand ipmiSELCommand = ipmiCommandCreator.createCommand(IPMISELCommand.class, iface);

                    // The SEL info supplies the entry count; when it is null, the message from
                    // MessageCenter becomes the exception text.
                    SELInfo selInfo = ipmiSELCommand.getSELInfoModal();

                    if (selInfo == null) {
                        String errorMessage = MessageCenter.getInstance().getMessage();
                        throw new IPMIRuntimeException(errorMessage);
                    }

                    return getSELEntries(ipmiSELCommand, selInfo.getLogEntries());
                });
    }

    void setSelAddInfoProvider(SELAddInfoProvider selAddInfoProvider) {
        this.selAddInfoProvider = selAddInfoProvider;
    }
}
