/*
 * Disables a directory-service setting by name. execute reads the name from the input, asks the
 * repository whether a setting exists under it, and calls the repository's disable only after that
 * check passes. A missing setting ends the call with DirectoryServiceNotFoundException before any
 * change is made, and the output argument is never read.
 */
package com.velvera.ssm.usecase.directoryservice.disableconfig.impl;

import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DirectoryServiceNotFoundException;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigException;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigInput;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigInteractor;
import com.velvera.ssm.usecase.directoryservice.disableconfig.DisableDirectoryConfigOutput;

public class DisableDirectoryConfigInteractorImpl implements DisableDirectoryConfigInteractor {

    private static final long serialVersionUID = 1L;

    /**
     * Marked transient, so the repository is left out of this object's serialized form.
     */
    transient private final DirectoryServiceSettingRepository directoryServiceSettingRepository;

    public DisableDirectoryConfigInteractorImpl(final DirectoryServiceSettingRepository directoryServiceSettingRepository) {
        this.directoryServiceSettingRepository = directoryServiceSettingRepository;
    }

    @Override
    public void execute(final DisableDirectoryConfigInput input, final DisableDirectoryConfigOutput output) throws DisableDirectoryConfigException {
        final String name = input.getName();
        // A null result from find means no setting is stored under that name, so disable is called
        // only for names the repository already knows.
        if (null == directoryServiceSettingRepository.find(name)) {
            throw new DirectoryServiceNotFoundException();
        }
        directoryServiceSettingRepository.disable(name);
    }

}
