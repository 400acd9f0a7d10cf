/*
 * Applies a profile update to the user named by the current credential. execute loads that user by
 * name and, only when the input's runValidation flag is set, works out admin status from the
 * stored authorities and runs the field checks in a fixed order. It then maps the role "Limited
 * Access" to "User". userConverter copies each present field onto the loaded bean, and
 * usersDao.update saves it. Without validation, present values are written as given and numeric or
 * boolean text is parsed directly.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserself.impl;

import com.google.common.base.Optional;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.persistent.po.SsmAuthorities;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.UserValidationUtil;
import com.velvera.ssm.usecase.usermanagement.updateuserself.InvalidArgsException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.InvalidAuthorityException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInput;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpdateUserselfInteractorImpl implements UpdateUserselfInteractor {

    private final IUsersDao usersDao;
    private final CurrentCredentialProvider credentialProvider;

    public UpdateUserselfInteractorImpl(IUsersDao usersDao, CurrentCredentialProvider credentialProvider) {
        this.usersDao = usersDao;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void execute(UpdateUserselfInput input, UpdateUserselfOutput output) throws UpdateUserselfException {

        // A missing credential or a missing user fails with a NullPointerException carrying these
        // messages, not with a checked exception.
        Credential credential = Objects.requireNonNull(credentialProvider.getCurrentCredential(),
                "Current credentail must not be null when updating user self.");
        String userName = credential.getUsername();
        // Empty defaults; when a role is present it replaces this. Without validation the raw role
        // is kept, so "Limited Access" is stored as sent.
        String transformedRole = "";
        String updateAddr = "";

        if(input.getRole().isPresent()) {
            transformedRole = input.getRole().get();
        }

        if(input.getAddress().isPresent()) {
            // Trimmed once here and stored from this value; verifyAddress trims separately for its
            // own check.
            updateAddr = trimInputValue(input.getAddress());
        }
        UsersBean usersBean = Objects.requireNonNull(usersDao.getUserByName(userName),
                "Current user must not be null when updating user self.");
        
        if (input.isRunValidation()) {
            List<SsmAuthorities> userAuthorityList = Objects.requireNonNull(usersBean.getAuthorityList(),
                    "Current authority must not be null when updating user self.");
            // Admin means that some authority string equals "Administrator" exactly, with case
            // counting.
            boolean isAdmin = userAuthorityList.stream().anyMatch(o -> o.getAuthority().equals("Administrator"));
            verifyInput(input, userName, isAdmin);
            // The role is recomputed after the checks pass. If the role is absent this gives null,
            // but userConverter reads it only when a role is present.
            transformedRole = transformRole(input.getRole());
        }
        
        // userConverter changes usersBean in place, so newUser is the same object as the one
        // loaded.
        UsersBean newUser = userConverter(input, usersBean, transformedRole, updateAddr);

        try {
            usersDao.update(newUser);
        } catch (DAOCheckException e) {
            throw new UpdateUserselfException(e.getMessage(), e);
        }

    }

    /**
     * The first failing check stops the rest, so a default-admin error comes before any field
     * error. The shared InvalidArgsException is re-thrown as this package's type with its message
     * only, dropping the cause. InvalidAuthorityException passes through unchanged.
     */
    private void verifyInput(UpdateUserselfInput input, String userName, boolean isAdmin)
            throws InvalidArgsException, InvalidAuthorityException {
                
        try {
            this.verifyDefaultAdmin(userName, input.getRole(), input.getEnabled());
            this.verifyPhoneNumber(input.getPhoneNumber());
            this.verifyAddress(input.getAddress());
            this.verifyRefreshInterval(input);
            this.verifyNumPerPage(input);
            this.verifyRole(input, isAdmin);
            this.verifyTimeZone(input);
            this.verifyEnabled(input, isAdmin);
        } catch (com.velvera.ssm.usecase.usermanagement.InvalidArgsException e) {
            throw new InvalidArgsException(e.getMessage());
        }
                
    }
    
    private void verifyDefaultAdmin(String userName, Optional<String> role, Optional<String> enabled) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        UserValidationUtil.verifyAdmin(userName, enabled, role);
    }
    
    private void verifyPhoneNumber(Optional<String> phoneNumberOptional) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify phone number.
        if (phoneNumberOptional.isPresent() && !phoneNumberOptional.get().isEmpty()) {
            String phoneNumber = phoneNumberOptional.get();
            UserValidationUtil.verifyPhoneNumber(phoneNumber);
        }
    }
    
    private void verifyAddress(Optional<String> addressOptional) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        if(!addressOptional.isPresent()) { return; }
        
        // Validated after trimming, so "  Main St  " is checked as "Main St".
        String address = trimInputValue(addressOptional);
        UserValidationUtil.verifyAddress(address);
    }

    private void verifyRefreshInterval(UpdateUserselfInput input) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify refresh interval.
        Optional<String> refreshIntervalOptional = input.getRefreshInterval();
        if (!refreshIntervalOptional.isPresent()) { return; }
        
        String refreshInterval = refreshIntervalOptional.get();
        UserValidationUtil.verifyRefreshInterval(refreshInterval);
    }
    
    private void verifyNumPerPage(UpdateUserselfInput input) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify number of rows per page.
        Optional<String> numPerPageOptional = input.getNumPerPage();
        if (!numPerPageOptional.isPresent()) { return; }
        
        String numPerPage = numPerPageOptional.get();
        UserValidationUtil.verifyNumPerPage(numPerPage);
    }
    
    private void verifyRole(UpdateUserselfInput input, boolean isAdmin) throws InvalidAuthorityException, com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify role.
        Optional<String> roleOptional = input.getRole();
        // Permission comes before value: a non-admin sending any role, even a valid one, gets
        // InvalidAuthorityException.
        if (roleOptional.isPresent() && !isAdmin) {
            throw new InvalidAuthorityException("Cannot update Role due to permission denied.");
        }
        if (!roleOptional.isPresent()) { return; }
        
        String role = roleOptional.get();
        UserValidationUtil.verifyRole(role);
    }
    
    private void verifyTimeZone(UpdateUserselfInput input) throws com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify time zone.
        Optional<String> timeZoneOptional = input.getTimezone();
        if (!timeZoneOptional.isPresent()) { return; }
        
        String timeZone  = timeZoneOptional.get();
        UserValidationUtil.verifyTimeZone(timeZone);

    }
    
    private void verifyEnabled(UpdateUserselfInput input, boolean isAdmin) throws InvalidAuthorityException, com.velvera.ssm.usecase.usermanagement.InvalidArgsException {
        // Verify enabled value.
        Optional<String> enabledOptional = input.getEnabled();
        // As with role, a non-admin is refused for any enabled value before its value is checked.
        if (enabledOptional.isPresent() && !isAdmin) {
            throw new InvalidAuthorityException("Cannot update Enabled value due to permission denied.");
        }
        if (!enabledOptional.isPresent()) { return; }
        
        String enabled = enabledOptional.get();
        UserValidationUtil.verifyEnabled(enabled);
    }

    /**
     * Copies only the fields that are present, leaving the others as loaded.
     */
    private UsersBean userConverter(UpdateUserselfInput input, UsersBean usersBean, String transedRole,
            String updateAddr) {

        if(input.getPhoneNumber().isPresent()) {
            usersBean.setPhoneNumber(input.getPhoneNumber().get());
        }
        
        if(input.getAddress().isPresent()) {
            usersBean.setAddress(updateAddr);
        }
        
        if(input.getRefreshInterval().isPresent()) {
            // Without validation, text such as "abc" makes parseInt throw NumberFormatException,
            // which is not caught in execute.
            usersBean.setRefreshInterval(Integer.parseInt(input.getRefreshInterval().get()));
        }
        
        if(input.getNumPerPage().isPresent()) {
            usersBean.setNumPerPage(Integer.parseInt(input.getNumPerPage().get()));
        }        
        
        if(input.getTimezone().isPresent()) {
            usersBean.setTimezone(input.getTimezone().get());
        }
        
        if(input.getEnabled().isPresent()) {
            // parseBoolean is true only for "true", in any case, so "yes" or "1" stores 0.
            usersBean.setEnabled(Boolean.parseBoolean(input.getEnabled().get()) ? 1 : 0);
        }
        
        // A present role replaces the whole authority list. "Administrator" gives [Administrator,
        // User], while "User", or "Limited Access" once mapped, gives just [User], so User is
        // never added twice.
        if (input.getRole().isPresent()) {
            usersBean.setAuthorityList(new ArrayList<>());
            if (!transedRole.equals("User")) {
                usersBean.addAuthority(usersBean.getUsername(), transedRole);
            }
            usersBean.addAuthority(usersBean.getUsername(), "User");
        }

        return usersBean;

    }

    /**
     * Maps "Limited Access" to "User", leaves other roles as they are, and returns null when no
     * role is given.
     */
    private String transformRole(Optional<String> roleOptional) {
        if(roleOptional.isPresent() && roleOptional.get().equals("Limited Access")) {
            roleOptional = Optional.of("User");
        }
        
        return roleOptional.orNull(); 
    }

    /**
     * Returns the trimmed value, or null when the value is absent.
     */
    private String trimInputValue(Optional<String> input) {
        return input.transform(String::trim).orNull();
    }
}
