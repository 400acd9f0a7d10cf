/*
 * Domain-level storage contract for firmware compliance records and their links to plans: paged
 * queries by QueryRequest for either kind, batch saves that return the saved lists, and batch
 * deletes, with plan links saved and deleted apart from the compliance records.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.interactor.host.QueryRequest;

import java.util.List;

import org.springframework.data.domain.Page;

public interface FwComplianceRepository {
    FwCompliance findById(Integer fwComplianceId);

    Page<FwCompliance> findAll(QueryRequest fwComplianceRequest);

    Page<FwComplianceOfPlanRelation> findPlanRelations(QueryRequest planRelationRequest);

    List<FwCompliance> save(List<FwCompliance> complianceByHosts);

    List<FwComplianceOfPlanRelation> saveRelation(List<FwComplianceOfPlanRelation> complianceOfPlanRelations);

    void deletePlanRelations(List<FwComplianceOfPlanRelation> planRelationEntities);

    void delete(List<FwCompliance> deleteComplianceEntities);
}
