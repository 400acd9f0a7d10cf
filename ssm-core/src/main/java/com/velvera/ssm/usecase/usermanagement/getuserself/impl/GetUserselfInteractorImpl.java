/*
 * Loads the record of whoever is currently signed in. execute asks the credential provider for the
 * current credential, looks that username up in the DAO, and passes whatever the DAO returns
 * straight to output.setUser.
 */
package com.velvera.ssm.usecase.usermanagement.getuserself.impl;

import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfException;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorInput;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorOutput;

public class GetUserselfInteractorImpl implements GetUserselfInteractor {

    private final IUsersDao usersDao;
    private final CurrentCredentialProvider credentialProvider;

    public GetUserselfInteractorImpl(IUsersDao usersDao,
            CurrentCredentialProvider credentialProvider) {
        this.usersDao = usersDao;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void execute(GetUserselfInteractorInput input,
            GetUserselfInteractorOutput output) throws GetUserselfException {
        try {
            Credential credential = credentialProvider.getCurrentCredential();
            UsersBean user = usersDao.getUserByName(credential.getUsername());
            output.setUser(user);
        } catch (Exception ex) {
            throw new GetUserselfException(ex.getMessage(), ex);
        }
    }
}
