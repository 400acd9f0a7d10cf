/*
 * Contract for jobs that can be asked to stop through interrupt().
 */
package com.velvera.ssm.common.concurrent.jobs;

public interface InterruptableJob {
    void interrupt();
}
