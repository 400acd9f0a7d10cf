package com.velvera.ssm.callhome.core;

/**
 * LicenseHandler returns false only when a device's license check fails.
 */
public interface ICallHomeHandler {

    /**
     * Callhome Handler interface
     * @param request the request object 
     * @param result the result object
     */
    boolean handle(CallhomeRequest request, CallhomeResult result);
}
