/*
 * Repository for user rows keyed by String, adding a findById that takes an Integer as an overload
 * separate from the inherited String-keyed findById.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.dao.persistent.po.UserPo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.PagingAndSortingRepository;

public interface UsersRepository extends PagingAndSortingRepository<UserPo, String>, JpaSpecificationExecutor<UserPo> {
    UserPo findById(Integer id);
}
