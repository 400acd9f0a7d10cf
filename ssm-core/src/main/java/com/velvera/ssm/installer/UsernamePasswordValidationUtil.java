/*
 * Checks that a user name and a password are both present, and treats null, empty and
 * whitespace-only values as missing.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

public class UsernamePasswordValidationUtil {
    /**
     * Returns true when either value is missing, and writes a message naming what is missing into
     * errorVariable. For example, a null username with password "pw" sets "User Name is required."
     * When both values are present it returns false and leaves errorVariable untouched.
     */
    public static boolean isUsernameAndPasswordEmpty(InstallerProxy ip, String username, String password, String errorVariable) {
        boolean isUsernameNotValid = false;
        boolean isPasswordNotValid = false;
        
        if (username == null || username.trim().isEmpty()) {
            isUsernameNotValid = true;
        }
        if (password == null || password.trim().isEmpty()) {
            isPasswordNotValid = true;
        }

        if (isUsernameNotValid && isPasswordNotValid) {
            CustomCodeUtil.setVariable(ip, errorVariable, "User Name and Password are required.");
            return true;
        } else if(isUsernameNotValid) {
            CustomCodeUtil.setVariable(ip, errorVariable, "User Name is required.");
            return true;
        } else if(isPasswordNotValid) {
            CustomCodeUtil.setVariable(ip, errorVariable, "A password is required.");
            return true;
        } else {
            return false;
        }
    }
}
