/*
 * Deletes a user by ID after checking it. execute parses the ID through verifyInput, loads the
 * record from the user DAO and refuses a missing user. verifyAuthority then compares the record
 * with the caller's current credential before the DAO delete runs. Each check runs before delete,
 * so any rejection leaves the record in place. Delete-specific exceptions pass through unchanged,
 * and any other failure, including a DAO error, is wrapped in DeleteUserException.
 */
package com.velvera.ssm.usecase.usermanagement.deleteuser.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.deleteuser.CannotDeleteAdminException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.CannotDeleteOwnAccountException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInput;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInteractor;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserOutput;
import com.velvera.ssm.usecase.usermanagement.deleteuser.UserIdFormatException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.UserNotFoundException;

import java.util.Locale;

public class DeleteUserInteractorImpl implements DeleteUserInteractor {

    private final IUsersDao userDao;
    private final CurrentCredentialProvider credentialProvider;
    
    public DeleteUserInteractorImpl(IUsersDao userDao,
            CurrentCredentialProvider credentialProvider) {
        this.userDao = userDao;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void execute(DeleteUserInput input, DeleteUserOutput output)
            throws DeleteUserException {
        try {
            Integer userId = verifyInput(input);
            UsersBean userBean = userDao.getUserByID(userId);
            if (userBean == null) {
                throw new UserNotFoundException();
            }

            verifyAuthority(userBean);
            
            this.userDao.delete(userId);
            
        } catch (DeleteUserException ex) {
            // Rethrown as is so the specific subclass reaches the caller instead of being
            // rewrapped by the general catch below.
            throw ex;
        } catch (Exception ex) {
            throw new DeleteUserException(ex);
        }
    }

    /**
     * Ints.tryParse reads a base-10 int: "42" gives 42, while "4x", "" or a value past int range
     * gives null, which is rejected here.
     */
    public Integer verifyInput(
            DeleteUserInput input) throws UserIdFormatException {
        String userId = input.getUserId();
        if (userId == null) {
            throw new UserIdFormatException();
        }

        Integer id = Ints.tryParse(userId);
        if (id == null) {
            throw new UserIdFormatException();
        }

        return id;
    }
    
    /**
     * Refuses the built-in admin name in any letter case, such as "admin", and refuses a local
     * user deleting their own account; a non-local credential with the same name passes.
     */
    private void verifyAuthority(UsersBean userBean)
            throws DeleteUserException {
        Credential credential = credentialProvider.getCurrentCredential();
        
        String userName = userBean.getUsername();
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, so a Turkish
        // locale cannot change the letter i.
        if ("ADMIN".equals(userName.toUpperCase(Locale.ENGLISH))) {
            throw new CannotDeleteAdminException();
        }
        
        // Unlike the admin check, this name match is case-sensitive.
        if (userName.equals(credential.getUsername()) && credential.isLocalUser()) {
            throw new CannotDeleteOwnAccountException();
        }
    }
}
