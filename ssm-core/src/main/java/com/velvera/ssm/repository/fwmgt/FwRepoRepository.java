/*
 * Contract for reading and saving the default firmware repository configuration.
 */
package com.velvera.ssm.repository.fwmgt;

import com.velvera.ssm.domain.fwmgt.FwRepository;

public interface FwRepoRepository {
    FwRepository getDefaultFwRepository();

    void saveDefaultFwRepository(FwRepository fwRepoConf);
}
