/*
 * Names every state change a monitor item can report as FromState_ToState, each with a private
 * integer code. Host changes among Up, Down, Unreachable and the host pending state use codes 0 to
 * 31; service changes among Ok, Warning, Critical, Unknown and the service pending state use 500
 * to 554. The code is read only inside toString, which maps it back to a string; for every
 * constant that string equals the constant's own name, so printing and name() agree.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.exception.InternalErrorException;

/**
 * The code is independent of the ordinal: the first service constant has ordinal 32 but code 500,
 * so neither value can stand in for the other.
 */
public enum StateTransitionEnum {
    /**
     * Make transfer from UpSoftState and UpHardState to Others
     */
    UpHardState_UpHardState(0),
    /**
     * From a hard Up state a host can stay up or move to Down or Unreachable, either soft or hard;
     * no constant covers hard Up to soft Up.
     */
    UpHardState_DownHardState(1),
    UpHardState_DownSoftState(2),
    UpHardState_UnreachableHardState(3),
    UpHardState_UnreachableSoftState(4),

    /**
     * From hard Down only hard targets are listed: Up, Down again, or Unreachable.
     */
    DownHardState_UpHardState(5),
    DownHardState_DownHardState(6),
    DownHardState_UnreachableHardState(7),

    /**
     * Hard Unreachable likewise leads only to hard states, including staying Unreachable.
     */
    UnreachableHardState_UpHardState(8),
    UnreachableHardState_DownHardState(9),
    UnreachableHardState_UnreachableHardState(10),

    /**
     * Each of the three soft host states has six targets, every host state in soft and in hard
     * form, so a soft state can become hard in one step.
     */
    UpSoftState_UpSoftState(11),
    UpSoftState_UpHardState(12),
    UpSoftState_DownSoftState(13),
    UpSoftState_DownHardState(14),
    UpSoftState_UnreachableSoftState(15),
    UpSoftState_UnreachableHardState(16),

    /**
     * Same six-target pattern as the soft Up group, with codes 17 to 22.
     */
    DownSoftState_UpSoftState(17),
    DownSoftState_UpHardState(18),
    DownSoftState_DownSoftState(19),
    DownSoftState_DownHardState(20),
    DownSoftState_UnreachableSoftState(21),
    DownSoftState_UnreachableHardState(22),

    /**
     * Soft Unreachable group, codes 23 to 28, closes the host soft transitions.
     */
    UnreachableSoftState_UpSoftState(23),
    UnreachableSoftState_UpHardState(24),
    UnreachableSoftState_DownSoftState(25),
    UnreachableSoftState_DownHardState(26),
    UnreachableSoftState_UnreachableSoftState(27),
    UnreachableSoftState_UnreachableHardState(28),

    /**
     * Make transfer Pending to Others
     */
    HostPendingState_UpHardState(29),
    /**
     * Host pending changes, codes 29 to 31, reach only hard states; no constant leaves the pending
     * state into a soft one.
     */
    HostPendingState_DownHardState(30),
    HostPendingState_UnreachableHardState(31),

    /**
     * Make transfer from Ok,Warning,Critical,Unknown and OkSoftState,
     * WarningSoftState, CriticalSoftState, UnknownSoftState to Others
      */
    OkHardState_OkHardState(500),
    /**
     * A hard Ok service may move to Warning, Critical or Unknown in soft or hard form; it is the
     * only hard service state with soft targets.
     */
    OkHardState_WarningSoftState(501),
    OkHardState_WarningHardState(502),
    OkHardState_CriticalSoftState(503),
    OkHardState_CriticalHardState(504),
    OkHardState_UnknownSoftState(505),
    OkHardState_UnknownHardState(506),


    /**
     * Warning, Critical and Unknown hard states each list four targets, all hard, including
     * staying where they are.
     */
    WarningHardState_OkHardState(507),
    WarningHardState_WarningHardState(508),
    WarningHardState_CriticalHardState(509),
    WarningHardState_UnknownHardState(510),


    CriticalHardState_OkHardState(511),
    CriticalHardState_WarningHardState(512),
    CriticalHardState_CriticalHardState(513),
    CriticalHardState_UnknownHardState(514),

    UnknownHardState_OkHardState(515),
    UnknownHardState_WarningHardState(516),
    UnknownHardState_CriticalHardState(517),
    UnknownHardState_UnknownHardState(518),

    /**
     * Each soft service state has eight targets, every service state in soft and hard form, spread
     * over codes 519 to 550.
     */
    OkSoftState_OkSoftState(519),
    OkSoftState_OkHardState(520),
    OkSoftState_WarningSoftState(521),
    OkSoftState_WarningHardState(522),
    OkSoftState_CriticalSoftState(523),
    OkSoftState_CriticalHardState(524),
    OkSoftState_UnknownSoftState(525),
    OkSoftState_UnknownHardState(526),


    WarningSoftState_OkSoftState(527),
    WarningSoftState_OkHardState(528),
    WarningSoftState_WarningSoftState(529),
    WarningSoftState_WarningHardState(530),
    WarningSoftState_CriticalSoftState(531),
    WarningSoftState_CriticalHardState(532),
    WarningSoftState_UnknownSoftState(533),
    WarningSoftState_UnknownHardState(534),

    CriticalSoftState_OkSoftState(535),
    CriticalSoftState_OkHardState(536),
    CriticalSoftState_WarningSoftState(537),
    CriticalSoftState_WarningHardState(538),
    CriticalSoftState_CriticalSoftState(539),
    CriticalSoftState_CriticalHardState(540),
    CriticalSoftState_UnknownSoftState(541),
    CriticalSoftState_UnknownHardState(542),

    /**
     * Here the Unknown targets come before the Critical ones, so target offsets differ between
     * groups: Critical soft is 523 minus 519, offset 4, in the Ok soft group, but 549 minus 543,
     * offset 6, in this one.
     */
    UnknownSoftState_OkSoftState(543),
    UnknownSoftState_OkHardState(544),
    UnknownSoftState_WarningSoftState(545),
    UnknownSoftState_WarningHardState(546),
    UnknownSoftState_UnknownSoftState(547),
    UnknownSoftState_UnknownHardState(548),
    UnknownSoftState_CriticalSoftState(549),
    UnknownSoftState_CriticalHardState(550),

    /**
     * Service pending changes, codes 551 to 554, like the host pending ones, reach only hard
     * states.
     */
    ServicePendingState_OkHardState(551),
    ServicePendingState_WarningHardState(552),
    ServicePendingState_CriticalHardState(553),
    /**
     * Adding a constant needs a code no other constant uses and a matching case in toString;
     * without the case, toString falls into the default branch and throws.
     */
    ServicePendingState_UnknownHardState(554);



    /**
     * Private with no accessor, so outside the enum a constant is identified by name or ordinal,
     * not by this code.
     */
    private int code;
    /**
     * Enum constructors are implicitly private; the explicit modifier changes nothing.
     */
    private StateTransitionEnum(int code) {
        this.code = code;
    }

    /**
     * Overrides the default, which would return name(); since the switch yields that same text for
     * every constant, valueOf on the output gets the constant back.
     */
    @Override
    public String toString() {
        // Switches on the private code rather than on the constant; e.g. UpSoftState_DownHardState
        // carries code 14, which hits case 14 and returns its name.
        switch (code) {
            case 0:
                return "UpHardState_UpHardState";
            case 1:
                return "UpHardState_DownHardState";
            case 2:
                return "UpHardState_DownSoftState";
            case 3:
                return "UpHardState_UnreachableHardState";
            case 4:
                return "UpHardState_UnreachableSoftState";
            case 5:
                return "DownHardState_UpHardState";
            case 6:
                return "DownHardState_DownHardState";
            case 7:
                return "DownHardState_UnreachableHardState";
            case 8:
                return "UnreachableHardState_UpHardState";
            case 9:
                return "UnreachableHardState_DownHardState";
            case 10:
                return "UnreachableHardState_UnreachableHardState";
            case 11:
                return "UpSoftState_UpSoftState";
            case 12:
                return "UpSoftState_UpHardState";
            case 13:
                return "UpSoftState_DownSoftState";
            case 14:
                return "UpSoftState_DownHardState";
            case 15:
                return "UpSoftState_UnreachableSoftState";
            case 16:
                return "UpSoftState_UnreachableHardState";
            case 17:
                return "DownSoftState_UpSoftState";
            case 18:
                return "DownSoftState_UpHardState";
            case 19:
                return "DownSoftState_DownSoftState";
            case 20:
                return "DownSoftState_DownHardState";
            case 21:
                return "DownSoftState_UnreachableSoftState";
            case 22:
                return "DownSoftState_UnreachableHardState";
            case 23:
                return "UnreachableSoftState_UpSoftState";
            case 24:
                return "UnreachableSoftState_UpHardState";
            case 25:
                return "UnreachableSoftState_DownSoftState";
            case 26:
                return "UnreachableSoftState_DownHardState";
            case 27:
                return "UnreachableSoftState_UnreachableSoftState";
            case 28:
                return "UnreachableSoftState_UnreachableHardState";
            case 29:
                return "HostPendingState_UpHardState";
            case 30:
                return "HostPendingState_DownHardState";
            case 31:
                return "HostPendingState_UnreachableHardState";
            // The host block ends at 31 and service codes resume at 500; values 32 to 499 have no
            // case.
            case 500:
                return "OkHardState_OkHardState";
            case 501:
                return "OkHardState_WarningSoftState";
            case 502:
                return "OkHardState_WarningHardState";
            case 503:
                return "OkHardState_CriticalSoftState";
            case 504:
                return "OkHardState_CriticalHardState";
            case 505:
                return "OkHardState_UnknownSoftState";
            case 506:
                return "OkHardState_UnknownHardState";
            case 507:
                return "WarningHardState_OkHardState";
            case 508:
                return "WarningHardState_WarningHardState";
            case 509:
                return "WarningHardState_CriticalHardState";
            case 510:
                return "WarningHardState_UnknownHardState";
            case 511:
                return "CriticalHardState_OkHardState";
            case 512:
                return "CriticalHardState_WarningHardState";
            case 513:
                return "CriticalHardState_CriticalHardState";
            case 514:
                return "CriticalHardState_UnknownHardState";
            case 515:
                return "UnknownHardState_OkHardState";
            case 516:
                return "UnknownHardState_WarningHardState";
            case 517:
                return "UnknownHardState_CriticalHardState";
            case 518:
                return "UnknownHardState_UnknownHardState";
            case 519:
                return "OkSoftState_OkSoftState";
            case 520:
                return "OkSoftState_OkHardState";
            case 521:
                return "OkSoftState_WarningSoftState";
            case 522:
                return "OkSoftState_WarningHardState";
            case 523:
                return "OkSoftState_CriticalSoftState";
            case 524:
                return "OkSoftState_CriticalHardState";
            case 525:
                return "OkSoftState_UnknownSoftState";
            case 526:
                return "OkSoftState_UnknownHardState";
            case 527:
                return "WarningSoftState_OkSoftState";
            case 528:
                return "WarningSoftState_OkHardState";
            case 529:
                return "WarningSoftState_WarningSoftState";
            case 530:
                return "WarningSoftState_WarningHardState";
            case 531:
                return "WarningSoftState_CriticalSoftState";
            case 532:
                return "WarningSoftState_CriticalHardState";
            case 533:
                return "WarningSoftState_UnknownSoftState";
            case 534:
                return "WarningSoftState_UnknownHardState";
            case 535:
                return "CriticalSoftState_OkSoftState";
            case 536:
                return "CriticalSoftState_OkHardState";
            case 537:
                return "CriticalSoftState_WarningSoftState";
            case 538:
                return "CriticalSoftState_WarningHardState";
            case 539:
                return "CriticalSoftState_CriticalSoftState";
            case 540:
                return "CriticalSoftState_CriticalHardState";
            case 541:
                return "CriticalSoftState_UnknownSoftState";
            case 542:
                return "CriticalSoftState_UnknownHardState";
            case 543:
                return "UnknownSoftState_OkSoftState";
            case 544:
                return "UnknownSoftState_OkHardState";
            case 545:
                return "UnknownSoftState_WarningSoftState";
            case 546:
                return "UnknownSoftState_WarningHardState";
            case 547:
                return "UnknownSoftState_UnknownSoftState";
            case 548:
                return "UnknownSoftState_UnknownHardState";
            // Codes 549 and 550 belong to the last two Unknown soft targets, Critical soft and
            // Critical hard, matching their constants above.
            case 549:
                return "UnknownSoftState_CriticalSoftState";
            case 550:
                return "UnknownSoftState_CriticalHardState";
            case 551:
                return "ServicePendingState_OkHardState";
            case 552:
                return "ServicePendingState_WarningHardState";
            case 553:
                return "ServicePendingState_CriticalHardState";
            case 554:
                return "ServicePendingState_UnknownHardState";

            // Reached for any code without a case; if two constants shared a code, both would
            // print the text of that one case.
            default:
                throw new InternalErrorException("Unknown state transition code '" + this.code + "'");
        }
    }
}
