/*
 * A single shared instance creates job states from their class through its no-argument
 * constructor. Any reflective failure is rethrown as an unchecked error through Errors.asRuntime.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.superdiag.state.JobState;

public class JobStateFactory {
    private static JobStateFactory instance = new JobStateFactory();

    private JobStateFactory() { }

    public static JobStateFactory get() {
        return instance;
    }

    public JobState create(Class<? extends JobState> state) {
        try {
            return state.newInstance();
        } catch (Exception ex) {
            throw Errors.asRuntime(ex);
        }
    }
}
