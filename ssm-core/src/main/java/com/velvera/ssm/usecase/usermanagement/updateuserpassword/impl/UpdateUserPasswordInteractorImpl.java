/*
 * Changes a stored user's password. The new password is trimmed and validated, the text user id is
 * turned into a number and the user is loaded, and the default-password check is run against that
 * user's username. The password is then encoded and the loaded user is written back through the
 * DAO. DAO and unhandled failures become UpdateUserPasswordException, validation failures become
 * InvalidPasswordException, and the output argument is never used.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserpassword.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.usecase.usermanagement.Encoder;
import com.velvera.ssm.usecase.usermanagement.InvalidArgsException;
import com.velvera.ssm.usecase.usermanagement.UserValidationUtil;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.InvalidPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractorInput;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UpdateUserPasswordInteractorOutput;
import com.velvera.ssm.usecase.usermanagement.updateuserpassword.UserNotFoundException;

public class UpdateUserPasswordInteractorImpl implements UpdateUserPasswordInteractor {

    private final IUsersDao userDao;
    private final Encoder encoder;

    public UpdateUserPasswordInteractorImpl(IUsersDao usersDao, Encoder encoder) {
        this.userDao = usersDao;
        this.encoder = encoder;
    }

    @Override
    public void execute(UpdateUserPasswordInteractorInput input, UpdateUserPasswordInteractorOutput output)
            throws UpdateUserPasswordException {

        String userID = input.getUserID();
        String password = input.getPassword();

        try {
            // A null password reaches verifyPassword untrimmed; for other values, surrounding
            // spaces are neither validated nor stored.
            if (password != null) {
                password = password.trim();
            }
            // Validation runs before any lookup, so a bad password gives InvalidPasswordException
            // even when the user id is unknown.
            UserValidationUtil.verifyPassword(password);
            // tryParse yields null for text that is not an int, such as "abc" or "99999999999", so
            // these ids are reported as not found rather than as bad input.
            Integer id = Ints.tryParse(userID);
            if (id == null) {
                throw new UserNotFoundException("Resource not found (Unknown UserID).");
            }
            UsersBean oriUserBean = userDao.getUserByID(id);
            if (oriUserBean == null) {
                throw new UserNotFoundException("Resource not found (Unknown UserID).");
            }
            // The check gets the trimmed plain password, so it must run before encoding.
            UserValidationUtil.checkIsDefaultPassword(oriUserBean.getUsername(), password);
            // Only the encoded form is stored; the bean fetched above is changed in place and then
            // passed to update.
            oriUserBean.setPassword(encode(password));
            userDao.update(oriUserBean);
        } catch (DAOCheckException | UnhandledException ex) {
            // UserNotFoundException is in neither catch, so it leaves execute unwrapped.
            throw new UpdateUserPasswordException(ex.getMessage(), ex);
        } catch (InvalidArgsException e) {
            throw new InvalidPasswordException(e.getMessage());
        }

    }

    private String encode(String pwd) {
        return encoder.encode(pwd);
    }

}
