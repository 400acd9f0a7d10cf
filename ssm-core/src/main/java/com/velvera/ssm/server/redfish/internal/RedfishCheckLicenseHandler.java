/*
 * Starts an NPK sync for a host when a received Redfish event carries a license-related record.
 * process parses the event message into records and tests each against a LicenseSpecification. On
 * the first match it runs SyncNPKInteractor once for the host named by the event oid, with the
 * current instance id and no output.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.license.usecase.SyncNPKFailedException;
import com.velvera.ssm.server.redfish.InstanceIdProvider;
import com.velvera.ssm.server.redfish.spec.impl.LicenseSpecification;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInput;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractor;
import com.velvera.ssm.usecase.syncnpk.SyncNPKOutput;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCheckLicenseHandler implements ExternalEventListener {

    private static Logger logger = LoggerFactory.getLogger(RedfishCheckLicenseHandler.class);

    private final RedfishEventParser redfishEventParser;
    private final SyncNPKInteractor syncNPKInteractor;
    private final InstanceIdProvider instanceIdProvider;

    public RedfishCheckLicenseHandler(RedfishEventParser redfishEventParser,
            InstanceIdProvider instanceIdProvider,
            SyncNPKInteractor syncNPKInteractor) {

        this.redfishEventParser = redfishEventParser;
        this.instanceIdProvider = instanceIdProvider;
        this.syncNPKInteractor = syncNPKInteractor;
    }

    @Override
    public void process(ExternalEvent event) {
        logger.debug("Receive event {} : {}", event.getOid(), event.getMessage());

        List<RedfishEventObject> redfishEventObjects = redfishEventParser.parseRedfishEvent(event);
        LicenseSpecification spec = new LicenseSpecification();

        // Parsed before the loop, so a non-numeric oid throws NumberFormatException even when no
        // record matches.
        int hostOid = Integer.parseInt(event.getOid());

        for (RedfishEventObject redfishEventObj : redfishEventObjects) {

            if (!spec.isSatisfiedBy(redfishEventObj)) {
                continue;
            }

            SyncNPKInput input = new SyncNPKInput();
            input.setHostOid(hostOid);
            input.setInstanceId(instanceIdProvider.get());

            try {
                syncNPKInteractor.execute(input, SyncNPKOutput.NO_OUTPUT);
            } catch (SyncNPKFailedException ex) {
                // A failed sync is only logged; the event is still treated as handled and no retry
                // is made.
                logger.warn("Failed to sync {} npk", hostOid, ex);
            }

            // At most one sync per event: an event with three matching records still gives one
            // sync.
            break;
        }
    }

}
