package com.velvera.ssm.deployos.syslog.state;

/**
 * Deploy states has possible of infeasible path exception.
 *
 */
public class InfeasiblePathException extends Exception {
    private static final long serialVersionUID = 4839169385741433180L;

    /**
     * Thrown when a state allows no transition at all; TimedoutState throws it for every input.
     */
    public InfeasiblePathException(String message) {
        super(message);
    }
}
