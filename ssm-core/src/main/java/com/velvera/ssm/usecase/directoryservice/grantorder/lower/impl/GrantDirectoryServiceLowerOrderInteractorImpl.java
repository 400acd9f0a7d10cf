/*
 * Carries out the lower-order grant by checking the requested name and then asking the repository
 * to move that directory service setting down. A null answer from the repository counts as not
 * found. The repository is the only collaborator, and this class keeps no state of its own between
 * calls. Every exception leaves as a GrantDirectoryServiceLowerOrderException: its own subclasses
 * pass through unchanged and anything else is wrapped. The output argument is never read or
 * written.
 */
package com.velvera.ssm.usecase.directoryservice.grantorder.lower.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.ArgumentRequiredException;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.DirectoryServiceNotFoundException;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderException;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderInput;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderInteractor;
import com.velvera.ssm.usecase.directoryservice.grantorder.lower.GrantDirectoryServiceLowerOrderOutput;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.Arrays;

public class GrantDirectoryServiceLowerOrderInteractorImpl implements GrantDirectoryServiceLowerOrderInteractor {
    private static final long serialVersionUID = 1L;

    private final transient DirectoryServiceSettingRepository directoryServiceSettingRepository;

    public GrantDirectoryServiceLowerOrderInteractorImpl(DirectoryServiceSettingRepository directoryServiceSettingRepository) {
        this.directoryServiceSettingRepository = directoryServiceSettingRepository;
    }

    @Override
    public void execute(GrantDirectoryServiceLowerOrderInput input, GrantDirectoryServiceLowerOrderOutput output)
            throws GrantDirectoryServiceLowerOrderException {
        try {
            final String name = input.getName();
            // Null and empty names are both rejected before the repository is touched, so moveDown
            // never sees them.
            if (Strings.isNullOrEmpty(name)) {
                throw new ArgumentRequiredException(Arrays.asList("Name"));
            }
            // The returned config is used only for the null check; null is read as no setting with
            // this name.
            final ILDAPConfig config = directoryServiceSettingRepository.moveDown(name);
            if (config == null) {
                throw new DirectoryServiceNotFoundException();
            }
        } catch(GrantDirectoryServiceLowerOrderException ex) {
            // Rethrown as is so the specific subclasses thrown above are not re-wrapped by the
            // broader catch below.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, repository errors included, is wrapped with the original as
            // cause.
            throw new GrantDirectoryServiceLowerOrderException(ex);
        }
    }
}
