/*
 * Reacts to a compliance-plan-deleted event by removing every plan relation that references the
 * deleted plan's id. The event bus calls handle, which turns the plan id into an Integer and
 * passes it to handleEvent. That method opens a transaction, looks the relations up with a single
 * planId query, deletes them only when some were found, and commits. Any exception in that block
 * rolls the transaction back and is logged rather than rethrown.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceOfPlanRelation;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanSuccessfullyEvent;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class DeleteFwCompliancePlanSuccessfullyHandler {

    private static Logger logger =
            LoggerFactory.getLogger(DeleteFwCompliancePlanSuccessfullyHandler.class);

    private final FwComplianceRepository fwComplianceRepository;

    private final PlatformTransactionManager txManager;

    public DeleteFwCompliancePlanSuccessfullyHandler(final FwComplianceRepository fwComplianceRepository,
                                        final PlatformTransactionManager txManager) {

        this.fwComplianceRepository = fwComplianceRepository;
        this.txManager = txManager;
    }

    /**
     * Guava's EventBus invokes this method when a DeleteFwCompliancePlanSuccessfullyEvent is
     * posted to a bus this handler is registered with.
     */
    @Subscribe
    public void handle(DeleteFwCompliancePlanSuccessfullyEvent event) {

        logger.debug("Handle {}...", event.getClass().getSimpleName());

        handleEvent(Integer.valueOf(event.getFwCompliancePlan().getId()));
    }

    private void handleEvent(Integer fwCompliancePlanId) {

        TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        // Starts as null so the catch block can still pass it to rollback when getTransaction
        // itself throws.
        TransactionStatus status = null;

        try {
            status = txManager.getTransaction(def);

            List<FwComplianceOfPlanRelation> relations = findRelationsByPlanId(fwCompliancePlanId);

            // An empty lookup skips the delete call, but the transaction is still committed.
            if (!relations.isEmpty()) {
                fwComplianceRepository.deletePlanRelations(relations);
            }

            TransactionUtil.commit(txManager, status);

        } catch (Exception ex) {

            TransactionUtil.rollback(txManager, status);
            logger.error("Failed to delete plan relations, plan id: {}",
                fwCompliancePlanId, ex);
        }
    }

    /**
     * Builds a query whose planId filter holds a one-element list, so only relations of this
     * single plan match.
     */
    private List<FwComplianceOfPlanRelation> findRelationsByPlanId(Integer fwCompliancePlanId) {
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>("planId", Arrays.asList(fwCompliancePlanId)));

        return fwComplianceRepository.findPlanRelations(queryRequest).getContent();
    }
}
