/*
 * Contract for reading firmware inventory as one page of results per QueryRequest.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.interactor.host.QueryRequest;

import org.springframework.data.domain.Page;

public interface FwInventoryRepository {
    Page<FwInventory> findAll(QueryRequest fwUpdateRequest);
}
