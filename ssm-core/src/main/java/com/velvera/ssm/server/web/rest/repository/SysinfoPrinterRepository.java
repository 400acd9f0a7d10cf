/*
 * Stores printer records keyed by String; all reads go through the inherited paging, sorting and
 * Specification methods.
 */
package com.velvera.ssm.server.web.rest.repository;

import com.velvera.ssm.dao.persistent.po.SysteminfoPrinter;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface SysinfoPrinterRepository extends PagingAndSortingRepository<SysteminfoPrinter, String>, JpaSpecificationExecutor<SysteminfoPrinter> {

}
