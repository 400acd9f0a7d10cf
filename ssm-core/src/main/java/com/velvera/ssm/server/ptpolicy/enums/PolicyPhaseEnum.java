/*
 * Models four policy phases built from two flags, enabled and permanent; each phase stores a
 * display name chosen in its constructor. The nested transition enum lists all sixteen ordered
 * pairs of phases. Its static block builds a two-level EnumMap keyed by source phase and then
 * destination phase, so from() is a direct lookup. Both toString methods print names such as
 * "EnabledScheduled" and "EnabledPermanent_DisabledScheduled".
 */
package com.velvera.ssm.server.ptpolicy.enums;

import java.util.EnumMap;
import java.util.Map;

/**
 * Control power policy and schedule.<br>
 *
 */
public enum PolicyPhaseEnum
{
    EnabledPermanent(true, true),
    DisabledPermanent(false, true),
    EnabledScheduled(true, false),
    DisabledScheduled(false, false);

    /**
     * For every flag combination this equals the constant's own name, so toString matches name().
     */
    private final String mPhaseName;

    /**
     * All policy transitions.<br>
     * It helps you to transfer status of power policy.<br>
     *
     */
    public enum PTPolicyTransitionEnum
    {
        EnabledPermanent_EnabledPermanent(EnabledPermanent, EnabledPermanent),
        EnabledPermanent_DisabledPermanent(EnabledPermanent, DisabledPermanent),
        EnabledPermanent_EnabledScheduled(EnabledPermanent, EnabledScheduled),
        EnabledPermanent_DisabledScheduled(EnabledPermanent, DisabledScheduled),
        DisabledPermanent_EnabledPermanent(DisabledPermanent, EnabledPermanent),
        DisabledPermanent_DisabledPermanent(DisabledPermanent, DisabledPermanent),
        DisabledPermanent_EnabledScheduled(DisabledPermanent, EnabledScheduled),
        DisabledPermanent_DisabledScheduled(DisabledPermanent, DisabledScheduled),
        EnabledScheduled_EnabledPermanent(EnabledScheduled, EnabledPermanent),
        EnabledScheduled_DisabledPermanent(EnabledScheduled, DisabledPermanent),
        EnabledScheduled_EnabledScheduled(EnabledScheduled, EnabledScheduled),
        EnabledScheduled_DisabledScheduled(EnabledScheduled, DisabledScheduled),
        DisabledScheduled_EnabledPermanent(DisabledScheduled, EnabledPermanent),
        DisabledScheduled_DisabledPermanent(DisabledScheduled, DisabledPermanent),
        DisabledScheduled_EnabledScheduled(DisabledScheduled, EnabledScheduled),
        DisabledScheduled_DisabledScheduled(DisabledScheduled, DisabledScheduled);

        private final PolicyPhaseEnum mSrc;
        private final PolicyPhaseEnum mDest;
        /**
         * The outer map is keyed by source phase and the inner map by destination phase. Both are
         * filled once in the static block below.
         */
        private static final Map<PolicyPhaseEnum, Map<PolicyPhaseEnum,
                PTPolicyTransitionEnum>> mTransitions = new EnumMap<>(PolicyPhaseEnum.class);

        /**
         * Enum constants are constructed before this block runs, so values() is complete. Inner
         * maps are created first so that get(trans.mSrc) is never null when entries are added.
         */
        static
        {
            for (PolicyPhaseEnum p : PolicyPhaseEnum.values())
            {
                mTransitions.put(p, new EnumMap<>(PolicyPhaseEnum.class));
            }
            for (PTPolicyTransitionEnum trans : PTPolicyTransitionEnum.values())
            {
                mTransitions.get(trans.mSrc).put(trans.mDest, trans);
            }
        }

        PTPolicyTransitionEnum(PolicyPhaseEnum aSrc, PolicyPhaseEnum aDest)
        {
            mSrc = aSrc;
            mDest = aDest;
        }

        /**
         * Every ordered pair of the four phases has an entry, so any two non-null phases return a
         * transition. A null source fails with a NullPointerException on the second get.
         */
        public static PTPolicyTransitionEnum from(PolicyPhaseEnum aSrc, PolicyPhaseEnum aDst)
        {
            return mTransitions.get(aSrc).get(aDst);
        }

        @Override
        public String toString()
        {
            // For example, a transition from EnabledScheduled to DisabledPermanent prints
            // "EnabledScheduled_DisabledPermanent", the same text as its constant name.
            final StringBuilder sb = new StringBuilder(20);
            sb.append(this.mSrc);
            sb.append("_");
            sb.append(this.mDest);

            return sb.toString();
        }
    }

    /**
     * For example, the flags (false, true) give the name "DisabledPermanent".
     */
    PolicyPhaseEnum(final boolean aEnabled, final boolean aIsPermanent)
    {
        if (aEnabled)
        {
            if (aIsPermanent)
            {
                mPhaseName = "EnabledPermanent";
            }
            else
            {
                mPhaseName = "EnabledScheduled";
            }
        }
        else{
            if (aIsPermanent)
            {
                mPhaseName = "DisabledPermanent";
            }
            else
            {
                mPhaseName = "DisabledScheduled";
            }
        }
    }

    @Override
    public String toString()
    {
        return mPhaseName;
    }
}
