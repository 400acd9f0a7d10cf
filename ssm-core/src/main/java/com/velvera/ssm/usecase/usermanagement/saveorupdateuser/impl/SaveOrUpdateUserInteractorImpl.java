/*
 * Creates or updates a stored user from optional string fields in the input, after an optional
 * round of per-field checks. execute may call verifyInput, whose verify* helpers pass each field
 * to UserValidationUtil and translate its errors, and then routes to save or update. Both paths
 * trim the password and address, map the role, and copy present fields onto a UsersBean through
 * userConverter before handing it to the DAO. save fills a new bean and always encodes the
 * password. update loads the stored bean, overwrites only supplied fields and encodes the password
 * only when it is not already encoded.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser.impl;

import com.google.common.base.Optional;
import com.velvera.ssm.dao.exception.DuplicateUserNameException;
import com.velvera.ssm.dao.exception.NotFoundUserException;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.usecase.usermanagement.Encoder;
import com.velvera.ssm.usecase.usermanagement.InvalidArgsException;
import com.velvera.ssm.usecase.usermanagement.UserValidationUtil;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.DefaultPasswordException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInteractor;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserOutput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNameDuplicateException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNotFoundException;

import java.util.ArrayList;
import java.util.Locale;

public class SaveOrUpdateUserInteractorImpl implements SaveOrUpdateUserInteractor {

    /**
     * DAO used to load, insert and update users; set once at construction.
     */
    private final IUsersDao userDao;

    /**
     * Encodes passwords and reports whether a stored value is already encoded.
     */
    private final Encoder encoder;

    public SaveOrUpdateUserInteractorImpl(IUsersDao usersDao, Encoder encoder) {
        this.userDao = usersDao;
        this.encoder = encoder;
    }

    /**
     * Validation runs first and only when the input asks for it, so a failing field stops the call
     * before any DAO access; isUpdate then picks the path.
     */
    @Override
    public void execute(SaveOrUpdateUserInput input, SaveOrUpdateUserOutput output)
            throws SaveOrUpdateUserException {

        if (input.isRunValidation()) {
            verifyInput(input);
        }

        if (input.isUpdate()) {
            update(input, output);
        } else {
            save(input, output);
        }
    }

    /**
     * Inserts a new user and writes the generated ID to the output.
     */
    private void save(
            final SaveOrUpdateUserInput input,
            final SaveOrUpdateUserOutput output) throws SaveOrUpdateUserException {

        Optional<String> trimPassword = trimInputValue(input.getPassword());
        Optional<String> trimAddr = trimInputValue(input.getAddress());
        Optional<String> transformedRole = transformRole(input.getRole());


        // Starts from an empty bean, so a field absent from the input keeps the bean's default. A
        // non-numeric refresh interval or page count throws NumberFormatException here, outside
        // the try below, so it is not wrapped.
        final UsersBean usersBean =
                userConverter(input, new UsersBean(), trimPassword, trimAddr, transformedRole);

        // A username equal to "admin" in any letter case is refused as a duplicate before the DAO
        // is called. This exception is thrown outside the try, so it reaches the caller unwrapped.
        if (usersBean.getUsername().toUpperCase(Locale.ENGLISH)
                .equals("ADMIN")) {
            throw new UserNameDuplicateException("User already exists.");
        }
        try {
            // Every new password is encoded, with no isEncoded check, before it is stored.
            final String epwd = this.encode(usersBean.getPassword());
            usersBean.setPassword(epwd);

            final int id = this.userDao.save(usersBean);
            output.setUserId(id);

        } catch (final DuplicateUserNameException ex) {
            throw new UserNameDuplicateException(ex.getMessage());
        } catch (final Exception ex) {
            throw new SaveOrUpdateUserException(ex, ex.getMessage());
        }
    }

    /**
     * Applies supplied fields to an existing user and stores it.
     */
    private void update(
            final SaveOrUpdateUserInput input, 
            final SaveOrUpdateUserOutput output) throws SaveOrUpdateUserException {

        // Requires a present, numeric user ID; otherwise Optional.get or parseInt throws an
        // unchecked exception. verifyUserId checks the ID only when validation runs.
        final int userId = Integer.parseInt(input.getUserId().get());
        final UsersBean usersBean = this.userDao.getUserByID(userId);
        // A null lookup result is reported as a missing user before any field is changed.
        if (usersBean == null) {
            throw new UserNotFoundException("Resource not found (Unknown UserID).");
        }

        // The admin check uses the stored username, not any name in the input, together with the
        // requested enabled flag and the raw role. Its error is rethrown as the use case's own
        // InvalidArgsException.
        if (input.isRunValidation()) {
            try {
                UserValidationUtil.verifyAdmin(
                        usersBean.getUsername(),
                        input.getEnabled(),
                        input.getRole());
            } catch (InvalidArgsException ex) {
                throw new com.velvera.ssm.usecase.usermanagement.saveorupdateuser.InvalidArgsException(
                        ex.getMessage());
            }
        }

        Optional<String> trimPassword = trimInputValue(input.getPassword());
        Optional<String> trimAddr = trimInputValue(input.getAddress());
        Optional<String> transformedRole = transformRole(input.getRole());

        try {
            // userConverter mutates the loaded bean in place, so fields absent from the input keep
            // their stored values.
            final UsersBean newUser =
                    userConverter(input, usersBean, trimPassword, trimAddr, transformedRole);

            // When no new password was supplied, the bean still holds the stored, already-encoded
            // value and it is left alone. A plain-text password is first checked against defaults
            // and then encoded.
            if (this.needToEncodeForUpdatePassword(newUser.getPassword())) {
                // The default-password check runs whether or not full validation was requested.
                UserValidationUtil.checkIsDefaultPassword(newUser.getUsername(), newUser.getPassword());

                newUser.setPassword(this.encode(newUser.getPassword()));
            }

            this.userDao.update(newUser);
        } catch (final InvalidArgsException ex) {
            throw new DefaultPasswordException(ex.getMessage());
        } catch (final NotFoundUserException ex) {
            throw new UserNotFoundException("Resource not found (Unknown UserID).");
        } catch (final Exception ex) {
            throw new SaveOrUpdateUserException(ex, ex.getMessage());
        }
    }

    /**
     * Runs the field checks in a fixed order and stops at the first failure. verifyUserId goes
     * first and throws UserNotFoundException directly, so a bad ID is reported as not found rather
     * than as an invalid argument.
     */
    private void verifyInput(final SaveOrUpdateUserInput input)
            throws com.velvera.ssm.usecase.usermanagement.saveorupdateuser.InvalidArgsException, UserNotFoundException {

        try {
            verifyUserId(input);
            verifyUserName(input);
            verifyPassword(input);
            verifyPhoneNumber(input);
            verifyAddress(input);
            verifyRefreshInterval(input);
            verifyNumPerPage(input);
            verifyRole(input);
            verifyTimeZone(input);
            verifyEnabled(input);
        } catch (InvalidArgsException e) {
            throw new com.velvera.ssm.usecase.usermanagement.saveorupdateuser.InvalidArgsException(
                    e.getMessage(), e);
        }
    }//verifyInput

    /**
     * Applies only to updates; a bad or absent ID is reported as UserNotFoundException with the
     * validator's message.
     */
    private void verifyUserId(SaveOrUpdateUserInput input) throws UserNotFoundException {
        if (input.isUpdate()) {
            final Optional<String> userIdOptional = input.getUserId();
            final String userId = userIdOptional.orNull();

            try {
                UserValidationUtil.verifyUserId(userId);
            } catch (InvalidArgsException e) {
                throw new UserNotFoundException(e.getMessage());
            }
        }
    }

    private void verifyUserName(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> userNameOptional = input.getUsername();
        // Updates skip the name check even when a username is supplied. On create, an absent name
        // reaches the validator as null.
        if (input.isUpdate()) {
            return;
        }

        final String userName = userNameOptional.orNull();

        UserValidationUtil.verifyUserName(userName);
    }

    private void verifyPassword(SaveOrUpdateUserInput input) throws InvalidArgsException {
        // On update a missing password is skipped. A supplied one is validated here and also
        // checked against defaults before it is encoded.
        if (input.isUpdate() && !input.getPassword().isPresent()) {
            return;
        }

        // The trimmed value is validated, which matches what userConverter stores. On create, an
        // absent password reaches the validator as null.
        final Optional<String> passwordOptional = this.trimInputValue(input.getPassword());
        String password = passwordOptional.orNull();

        UserValidationUtil.verifyPassword(password);
    }

    private void verifyPhoneNumber(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> phoneNumberOptional = input.getPhoneNumber();
        // Absent or empty phone numbers are accepted on both paths, and the number is not trimmed
        // before validation.
        if (!phoneNumberOptional.isPresent() || phoneNumberOptional.get().isEmpty()) {
            return;
        }
        final String phoneNumber = phoneNumberOptional.orNull();

        UserValidationUtil.verifyPhoneNumber(phoneNumber);
    }

    private void verifyAddress(SaveOrUpdateUserInput input) throws InvalidArgsException {
        // The address is trimmed first and skipped whenever absent, on create as well as on
        // update. A blank address trims to "" and is still validated.
        final Optional<String> addressOptional = this.trimInputValue(input.getAddress());
        if (!addressOptional.isPresent()) {
            return;
        }
        final String address = addressOptional.orNull();

        UserValidationUtil.verifyAddress(address);
    }

    private void verifyRefreshInterval(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> refreshIntervalOptional = input.getRefreshInterval();

        // On update an absent value means leave unchanged; on create it reaches the validator as
        // null. The same rule holds for the page size, role, time zone and enabled checks below.
        if (input.isUpdate() && !refreshIntervalOptional.isPresent()) {
            return;
        }

        String refreshInterval = refreshIntervalOptional.orNull();

        UserValidationUtil.verifyRefreshInterval(refreshInterval);
    }

    private void verifyNumPerPage(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> numPerPageOptional = input.getNumPerPage();

        if (input.isUpdate() && !numPerPageOptional.isPresent()) {
            return;
        }

        final String numPerPage = numPerPageOptional.orNull();

        UserValidationUtil.verifyNumPerPage(numPerPage);
    }

    private void verifyRole(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> roleOptional = input.getRole();

        if (input.isUpdate() && !roleOptional.isPresent()) {
            return;
        }

        final String role = roleOptional.orNull();

        // The raw role is validated here, before "Limited Access" is mapped to "User".
        UserValidationUtil.verifyRole(role);
    }

    private void verifyTimeZone(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> timeZoneOptional = input.getTimezone();

        if (input.isUpdate() && !timeZoneOptional.isPresent()) {
            return;
        }

        final String timeZone = timeZoneOptional.orNull();

        UserValidationUtil.verifyTimeZone(timeZone);
    }

    private void verifyEnabled(SaveOrUpdateUserInput input) throws InvalidArgsException {
        final Optional<String> enabledOptional = input.getEnabled();

        if (input.isUpdate() && !enabledOptional.isPresent()) {
            return;
        }

        final String enabled = enabledOptional.orNull();

        UserValidationUtil.verifyEnabled(enabled);
    }

    /**
     * Copies each present field onto the given bean and returns that same bean. Refresh interval
     * and page count go through Integer.parseInt, so "30" becomes 30 and "abc" throws
     * NumberFormatException.
     */
    private UsersBean userConverter(
            final SaveOrUpdateUserInput input,
            final UsersBean usersBean,
            final Optional<String> trimPassword,
            final Optional<String> trimAddr,
            final Optional<String> transformedRole
    ) {
        // update only the fields present in the input
        if (input.getUsername().isPresent()) {
            usersBean.setUsername(input.getUsername().get());
        }
        if (trimPassword.isPresent()) {
            usersBean.setPassword(trimPassword.get());
        }
        if (input.getPhoneNumber().isPresent()) {
            usersBean.setPhoneNumber(input.getPhoneNumber().get());
        }
        if (trimAddr.isPresent()) {
            usersBean.setAddress(trimAddr.get());
        }
        if (input.getRefreshInterval().isPresent()) {
            usersBean.setRefreshInterval(Integer.parseInt(input.getRefreshInterval().get()));
        }
        if (input.getNumPerPage().isPresent()) {
            usersBean.setNumPerPage(Integer.parseInt(input.getNumPerPage().get()));
        }
        if (input.getTimezone().isPresent()) {
            usersBean.setTimezone(input.getTimezone().get());
        }
        if (input.getEnabled().isPresent()) {
            // Boolean.parseBoolean ignores case, so "TRUE" stores 1, while "yes", "1" or an empty
            // string stores 0.
            usersBean.setEnabled(Boolean.parseBoolean(input.getEnabled().get()) ? 1 : 0);
        }
        if (transformedRole.isPresent()) {
            // First, remove all authorities,
            // then, repopulate authorities based on the chosen role.
            usersBean.setAuthorityList(new ArrayList<>());
            String role = transformedRole.get();
            // Authorities are keyed by the username, so the username must be copied earlier. Role
            // "Limited Access" has already become "User" and yields the single authority User; any
            // other role r yields two, r then User.
            if (!role.equals("User")) {
                usersBean.addAuthority(usersBean.getUsername(), role);
            }

            // every user also gets the base "User" authority
            usersBean.addAuthority(usersBean.getUsername(), "User");
        }

        return usersBean;
    }

    /**
     * Returns true for a plain-text password that still needs encoding.
     */
    private boolean needToEncodeForUpdatePassword(final String password) {
        return !this.encoder.isEncoded(password);
    }

    private String encode(final String pwd) {
        return this.encoder.encode(pwd);
    }

    /**
     * Absent stays absent. "Limited Access" becomes "User", and any other value, including
     * differently cased text, passes through.
     */
    private Optional<String> transformRole(Optional<String> role) {
        return role.transform(r -> r.equals("Limited Access") ? "User" : r);
    }

    /**
     * Absent stays absent. "  abc " becomes "abc", and an all-blank value becomes "".
     */
    private Optional<String> trimInputValue(Optional<String> input) {
        return input.transform(String::trim);
    }
}
