/*
 * Gives paged and sorted access to SysteminfoAccount rows keyed by String ids, plus filtering
 * through JPA Specification criteria that callers build.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoAccount;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoAccountRepository extends PagingAndSortingRepository<SysteminfoAccount, String>, JpaSpecificationExecutor<SysteminfoAccount> {
}
