/*
 * Holds system slot rows keyed by String; they are filtered with Specifications and read page by
 * page or sorted.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoSystemslot;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoSystemSlotRepository extends PagingAndSortingRepository<SysteminfoSystemslot, String>, JpaSpecificationExecutor<SysteminfoSystemslot> {

}
