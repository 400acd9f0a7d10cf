/*
 * Looks up one firmware compliance record by id. execute parses the text id with verifyInput,
 * fetches the record from the repository and hands it to the output. A bad id fails before any
 * repository call is made, and the output setter is reached only with a non-null record.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.google.common.primitives.Ints;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;

public class GetFwComplianceInteractorImpl implements GetFwComplianceInteractor {

    private final FwComplianceRepository fwComplianceRepository;

    public GetFwComplianceInteractorImpl(FwComplianceRepository fwComplianceRepository) {
        this.fwComplianceRepository = fwComplianceRepository;
    }

    @Override
    public void execute(GetFwComplianceInput input, GetFwComplianceOutput output) throws GetFwComplianceException {
        // Parsing comes first, so text such as "abc" throws ComplianceIdFormatException and the
        // repository is never queried.
        Integer complianceId = verifyInput(input);
        FwCompliance compliance = fwComplianceRepository.findById(complianceId);

        // A null from findById means no record exists for this id.
        if (compliance == null) {
            throw new FwComplianceNotFoundException();
        }

        // This is the only write to the output, so a failed lookup leaves the output untouched.
        output.setFwCompliance(compliance);
    }
    
    /**
     * Ints.tryParse returns null for non-numeric or out-of-range text such as "2147483648", which
     * becomes ComplianceIdFormatException, as does a null id.
     */
    public Integer verifyInput(GetFwComplianceInput input) throws ComplianceIdFormatException {
        String complianceId = input.getComplianceId();
        Integer id = complianceId == null ? null : Ints.tryParse(complianceId);
        if (id == null) {
            throw new ComplianceIdFormatException();
        }
        return id;
    }

}
