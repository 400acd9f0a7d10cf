/*
 * Resolves the release-note URL for one firmware package inside a compliance record. execute
 * parses the compliance id, loads the record and searches its update queue for the fwId. It then
 * passes the URL to the output. Each failure is a GetFwComplianceException subtype, raised in this
 * order: bad id, missing record, no URL.
 */
package com.velvera.ssm.usecase.fwmgt.compliance.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageType;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.compliance.ComplianceIdFormatException;
import com.velvera.ssm.usecase.fwmgt.compliance.FwComplianceNotFoundException;
import com.velvera.ssm.usecase.fwmgt.compliance.GetFwComplianceException;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteInput;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteInteractor;
import com.velvera.ssm.usecase.fwmgt.compliance.GetReleaseNoteOutput;
import com.velvera.ssm.usecase.fwmgt.compliance.ReleaseNoteNotFoundException;

import java.util.Queue;

public class GetReleaseNoteInteractorImpl implements GetReleaseNoteInteractor {

    private final FwComplianceRepository fwComplianceRepository;
    
    public GetReleaseNoteInteractorImpl(FwComplianceRepository fwComplianceRepository) {
        this.fwComplianceRepository = fwComplianceRepository;
    }

    @Override
    public void execute(GetReleaseNoteInput input, GetReleaseNoteOutput output) throws GetFwComplianceException {
        // Done before reading fwId, so a malformed compliance id is reported even when fwId is
        // also absent.
        Integer complianceId = verifyInput(input);
        String fwId = input.getFwId();
        
        FwCompliance compliance = fwComplianceRepository.findById(complianceId);
        if (compliance == null) {
            throw new FwComplianceNotFoundException();
        }
        // The search runs over the queue of the record that was just loaded.
        String releaseNoteUrlStr = findReleaseNoteUrl(fwId, compliance.getUpdateQueue());
        // Null covers two cases: no package matched, or the matching package had a null
        // release-note URL.
        if (releaseNoteUrlStr == null) {
            throw new ReleaseNoteNotFoundException(complianceId, fwId);
        }
        
        // Only the URL is set here; download on the output is not called by execute.
        output.setReleaseNoteUrl(releaseNoteUrlStr);
    }
    
    /**
     * Walks the queue in its iteration order, and the first match wins. Inside a bundle, its
     * contents are checked before the bundle itself.
     */
    private String findReleaseNoteUrl(String fwId, Queue<PackageDescription> updateQueue) {
        for (PackageDescription pd : updateQueue) {
            // Bundle contents are searched before the bundle's own fwId is compared, so a child
            // match takes precedence over its parent.
            if (PackageType.BUNDLE.equals(pd.getType())) {
                for (PackageDescription pdd : pd.getContents()) {
                    if (fwId.equals(pdd.getFwId())) {
                        return pdd.getReleaseNoteUrl();
                    }
                }
            }
            // Reached for bundles whose contents did not match and for every non-bundle package.
            if (fwId.equals(pd.getFwId())) {
                return pd.getReleaseNoteUrl();
            }
        }
        // Null is what execute turns into ReleaseNoteNotFoundException.
        return null;
    }
    
    /**
     * Same parsing rule as in GetFwComplianceInteractorImpl: null, non-numeric or out-of-int-range
     * text throws ComplianceIdFormatException.
     */
    public Integer verifyInput(GetReleaseNoteInput input) throws ComplianceIdFormatException {
        String complianceId = input.getComplianceId();
        Integer id = complianceId == null ? null : Ints.tryParse(complianceId);
        if (id == null) {
            throw new ComplianceIdFormatException();
        }
        return id;
    }

}
