package com.velvera.ipmi.nm;

/**
 * Turbo ratio limits of a CPU socket (Get Turbo Synchronization Ratio response).
 */
public class TurboRatio {
    public int curTurboRatioLimit;
    public int defTurboRatioLimit;
    public int maxTurboRatioLimit;
    public int minTurboRatioLimit;
}
