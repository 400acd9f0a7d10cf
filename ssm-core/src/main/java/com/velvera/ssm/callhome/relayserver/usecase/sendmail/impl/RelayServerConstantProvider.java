/*
 * Supplies the fixed settings the mail interactor reads on each call. These are the JVM temp
 * folder as the base for extraction, the mail settings file under the product home folder, and the
 * send retry limit and pause.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail.impl;

import com.velvera.ssm.common.SsmHomeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

public class RelayServerConstantProvider {
    private static final String MAIL_PROP_PATH = "shared/tools/config/emailsender.properties";
    private static final String JVM_TEMP_PATH = "java.io.tmpdir";
    /**
     * Counts total send attempts, not extra retries: the send loop runs at most this many times.
     */
    private static final int DEFAULT_SEND_MAIL_RETRY_LIMIT_TIMES = 3;
    /**
     * Passed to ThreadUtil.sleep after each failed send attempt that is not an authentication
     * failure.
     */
    private static final int DEFAULT_SEND_MAIL_RETRY_INTERVAL = 1000;

    public String getUnzipPath() {
        return System.getProperty(JVM_TEMP_PATH);
    }

    public int getSendMailRetryLimitTimes() {
        return DEFAULT_SEND_MAIL_RETRY_LIMIT_TIMES;
    }

    public int getSendMailRetryInterval() {
        return DEFAULT_SEND_MAIL_RETRY_INTERVAL;
    }

    public Path getMailPropertiesPath() {
        return Paths.get(SsmHomeUtil.getPath(MAIL_PROP_PATH));
    }
}
