/*
 * Holds the memory metric names that act as map keys when judging memory health, plus the
 * unit-of-measure strings, in classes that cannot be instantiated. For example, ECCJudgeFlagRule
 * looks up CECC, UECC and PPR series by these keys.
 */
package com.velvera.ssm.domain.pfa;

public final class PFAConsts {

    public static final String CECC_METRIC_NAME = "cecc_event";

    public static final String UECC_METRIC_NAME = "uecc_event";

    public static final String DIMM_TEMP_METRIC_NAME = "dimm_temp";

    // PPR status
    public static final String PPR_METRIC_NAME = "ppr_status";

    public static final String ONBOARD_TIME_METRIC_NAME = "onboard_time";

    private PFAConsts() {

    }

    public static class Unit {

        public static final String DEGREE_C_UOM = "degree C";

        public static final String COUNT_UOM = "count";

        public static final String TIMESTAMP_UOM = "timestamp";

        public static final String EXIT_CODE_UOM = "exit_code";

        private Unit() {

        }
    }
}
