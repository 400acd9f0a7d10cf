/*
 * Names the seven progress transitions a DeployHost reports to its listeners. Each pairs a source
 * state with a target state and carries a numeric code from 0 to 6 in declaration order.
 */
package com.velvera.ssm.deployos.syslog;

import com.velvera.ssm.exception.InternalErrorException;

public enum ProgressTransitionEnum {
    StartState_StartState(0),
    StartState_InprogressState(1),
    StartState_TimedoutState(2),
    StartState_EndState(3),
    InprogressState_InprogressState(4),
    InprogressState_TimedoutState(5),
    InprogressState_EndState(6),
    ;
    
    private int code;
    
    private ProgressTransitionEnum(int aCode) {
        code = aCode;
    }
    
    /**
     * Maps the code back to a string identical to the constant's name; the default throw is
     * reached only for a code outside 0–6.
     */
    @Override
    public String toString() {
        switch (code) {
        case 0:
            return "StartState_StartState";
        case 1:
            return "StartState_InprogressState";
        case 2:
            return "StartState_TimedoutState";
        case 3:
            return "StartState_EndState";
        case 4:
            return "InprogressState_InprogressState";
        case 5:
            return "InprogressState_TimedoutState";
        case 6:
            return "InprogressState_EndState";

        default:
            throw new InternalErrorException("Unknown progress transition code '" + code + "'");
        }
    }
}
