/*
 * Changes the password of the signed-in user. execute takes the username from the credential
 * provider, then trims and validates the new password. It then loads that user's record, stores
 * the encoder's result in it and writes it back. Validation failures become
 * InvalidPasswordException, while data-access and unhandled errors are wrapped in the base
 * exception with their cause. The output argument is unused.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.impl;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.Encoder;
import com.velvera.ssm.usecase.usermanagement.InvalidArgsException;
import com.velvera.ssm.usecase.usermanagement.UserValidationUtil;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.InvalidPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInput;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordOutput;

import java.util.Objects;

public class UpdateUserSelfPasswordInteractorImpl implements UpdateUserSelfPasswordInteractor {
  private final IUsersDao userDao;
  private final Encoder encoder;
  private final CurrentCredentialProvider provider;

  public UpdateUserSelfPasswordInteractorImpl(final IUsersDao usersDao, final Encoder encoder,
	  final CurrentCredentialProvider provider) {
    this.userDao = usersDao;
    this.encoder = encoder;
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("PMD.CyclomaticComplexity")
  public void execute(final UpdateUserSelfPasswordInput input, final UpdateUserSelfPasswordOutput output)
          throws UpdateUserSelfPasswordException {
    // The username comes only from the current credential, never from the input, so a caller can
    // change only their own password; a null credential throws an unwrapped NullPointerException.
    final Credential currentCred = Objects.requireNonNull(provider.getCurrentCredential(),
            "Current credentail must not be null when updating user password self.");
    final String username = currentCred.getUsername();

    String password = input.getPassword();
    // trim whitespace at the beginning /ending of password if exists.
    if (null != password) {
      // Trimming precedes validation, so "  abc  " is checked and stored as "abc"; a null password
      // is passed on unchanged for the validator to judge.
      password = password.trim();
    }

    try {
      // Verify password is valid.
      UserValidationUtil.verifyPassword(password);
      // Both checks run before any database read, so an invalid password never causes a lookup or
      // update.
      UserValidationUtil.checkIsDefaultPassword(username, password);

      final UsersBean oriUsersBean = Objects.requireNonNull(userDao.getUserByName(username),
              "Current user must not be null when updating user password self.");
      // update in DB
      oriUsersBean.setPassword(encode(password));
      userDao.update(oriUsersBean);
    } catch (DAOCheckException | UnhandledException ex) {
      throw new UpdateUserSelfPasswordException(ex.getMessage(), ex);
    } catch (InvalidArgsException e) {
      // Only the message is kept; the original InvalidArgsException is not attached as a cause.
      throw new InvalidPasswordException(e.getMessage());
    }
  }

  private String encode(final String pwd) {
    return encoder.encode(pwd);
  }
}
