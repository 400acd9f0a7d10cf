/*
 * The list use case takes no parameters, so callers pass the single shared NO_INPUT instance.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations;

import com.velvera.ssm.domain.usecase.Input;

public class GetSiteLocationsInput implements Input {
    public static final GetSiteLocationsInput NO_INPUT = new GetSiteLocationsInput();

    private GetSiteLocationsInput() {
    }
}
