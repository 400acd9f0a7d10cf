package com.velvera.ssm.gpu.common.infofetcher;

/**
 * What was read for a GPU component: the raw log entries, or the error message when they could
 * not be read.
 */
public final class GpuComponentInfoContent {
    private final String content;

    public GpuComponentInfoContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
