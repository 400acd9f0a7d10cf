/*
 * Read-only lookup of SupportedType entries by string id, or all of them.
 */
package com.velvera.ssm.repository.tasks.scheduler;

import com.velvera.ssm.domain.tasks.scheduler.SupportedType;

import java.util.List;

public interface SupportedTypeRepository {

    SupportedType findById(
        String id
    );

    List<SupportedType> findAll();
}
