/*
 * Enables a directory-service setting by name. execute reads the name from the input, asks the
 * repository whether a setting exists under it, and calls the repository's enable only after that
 * check passes. A missing setting ends the call with DirectoryServiceNotFoundException before any
 * change is made, and the output argument is never read.
 */
package com.velvera.ssm.usecase.directoryservice.enableconfig.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.enableconfig.DirectoryServiceNotFoundException;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigException;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigInput;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.enableconfig.EnableDirectoryConfigOutput;

public class EnableDirectoryConfigInteractorImpl implements EnableDirectoryConfigInteractor {

    private static final long serialVersionUID = 1L;

    /**
     * Marked transient, so the repository is left out of this object's serialized form.
     */
    transient private final DirectoryServiceSettingRepository directoryServiceSettingRepository;

    public EnableDirectoryConfigInteractorImpl(final DirectoryServiceSettingRepository directoryServiceSettingRepository) {
        this.directoryServiceSettingRepository = directoryServiceSettingRepository;
    }

    @Override
    public void execute(final EnableDirectoryConfigInput input, final EnableDirectoryConfigOutput output) throws EnableDirectoryConfigException {
        final String name = input.getName();
        // A null result from find means no setting is stored under that name, so enable is called
        // only for names the repository already knows.
        if (null == directoryServiceSettingRepository.find(name)) {
            throw new DirectoryServiceNotFoundException();
        }
        directoryServiceSettingRepository.enable(name);
    }

}
