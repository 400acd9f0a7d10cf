package com.velvera.ssm.common;

/**
 * Instance access to the platform checks of PlatformUtil, so callers can be given another instance
 * (e.g. in tests). This is a process-wide single instance, obtained through get().
 */
public class PlatformUtilities {

    private static final PlatformUtilities instance = new PlatformUtilities();

    protected PlatformUtilities() {
    }

    public static PlatformUtilities get() {
        return instance;
    }

    public boolean isWindows() {
        return PlatformUtil.isWindows();
    }

    public boolean isLinux() {
        return PlatformUtil.isLinux();
    }
}
