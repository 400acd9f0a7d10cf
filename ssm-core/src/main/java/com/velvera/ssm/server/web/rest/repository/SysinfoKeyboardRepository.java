/*
 * Holds keyboard records keyed by String, which can be read page by page, sorted, or filtered with
 * JPA Specifications; the interface declares no queries of its own.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoKeyboard;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoKeyboardRepository extends PagingAndSortingRepository<SysteminfoKeyboard, String>, JpaSpecificationExecutor<SysteminfoKeyboard> {

}
