/*
 * A DBCP pool whose configured password is held encrypted and is decrypted with AES and Base64
 * just before the pool is first built.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.common.DBEncryptorUtil;

import java.security.GeneralSecurityException;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMBasicDataSource extends BasicDataSource {

    private static final Logger logger = LoggerFactory.getLogger(SSMBasicDataSource.class);
    private boolean isEncoded = false;

    /**
     * The method is synchronized and guarded by the flag, so a later call does not run decryption
     * again on the already decrypted password.
     */
    @Override
    protected synchronized DataSource createDataSource() throws SQLException {
        // The configured password is encrypted; decrypt it once before the pool is created.
        if (!isEncoded) {
            String oriPassword = super.getPassword();
            try {
                String decodedPassword = DBEncryptorUtil.decryptByAESAndBase64(oriPassword);
                super.setPassword(decodedPassword);
            } catch (GeneralSecurityException e) {
                logger.error("", e);
                // A decryption failure surfaces as SQLException, the type the pool's callers
                // already handle. The flag stays false, so a later call tries decryption again.
                throw new SQLException(e);
            }
        }
        isEncoded = true;
        return super.createDataSource();
    }

}
