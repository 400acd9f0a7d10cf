/*
 * Chooses the password stored in the installer variable $SERVER_DB_PASSWORD$ during install: a
 * fixed value when the INTERNAL_DB_DEFAULT_PASSWORD_ENABLED setting reads as true, otherwise a
 * random 15-character string drawn from letters and digits. installInternal makes the choice and
 * writes the result back through CustomCodeUtil, and the uninstall status message is empty.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.security.SecureRandom;

/**
 * Action to generate new database password for internal postgresdb.
 *
 */
public class RandomDbPasswordAction extends AbstractCustomAction {

    /**
     * The actionDescription summary
     */
    private static final String ACTION_DESCRIPTION =
            "Generate new database password.";
    // Default password generation (only for internal testing environment)
    private static final String INTERNAL_DB_DEFAULT_PASSWORD_ENABLED =
            "INTERNAL_DB_DEFAULT_PASSWORD_ENABLED";
    private static final String INTERNAL_TEST_DB_PASSWORD = "postgres";

    // Constants for password generation.
    private static final String CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int DEFAULT_PASSWORD_LENGTH = 15;

    private static String generateRandomPassword(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(62) yields 0 to 61, so every index is valid for CHARACTERS and each of the
            // 62 characters is equally likely; a length of zero gives an empty string.
            int randomIndex = random.nextInt(CHARACTERS.length());
            sb.append(CHARACTERS.charAt(randomIndex));
        }

        return sb.toString();
    }

    /**
     * Get installation process message for the UI.
     * @return String.
     */
    @Override
    public String getInstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }

    /**
     * Get uninstallation process message for the UI.
     * @return String.
     */
    @Override
    public String getUninstallStatusMessageInternal() {
        return "";
    }

    @Override
    public void installInternal(InstallerProxy installer)
            throws InstallException {
        String newPassword;
        String isDefaultPwdEnable = SystemEnvHelper.
                getSystemEnvVariable(INTERNAL_DB_DEFAULT_PASSWORD_ENABLED);

        // parseBoolean is true only for "true" in any letter case; null or any other text falls
        // through to a generated password.
        if (Boolean.parseBoolean(isDefaultPwdEnable)) {
            newPassword = INTERNAL_TEST_DB_PASSWORD;
        } else {
            newPassword = generateRandomPassword(DEFAULT_PASSWORD_LENGTH);
        }
        CustomCodeUtil.setVariable(installer, "$SERVER_DB_PASSWORD$",
                newPassword);
    }
}
