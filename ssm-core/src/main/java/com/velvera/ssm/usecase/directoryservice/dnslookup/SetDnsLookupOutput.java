/*
 * Empty result for the DNS-lookup use case; callers can pass the shared NO_OUTPUT instance.
 */
package com.velvera.ssm.usecase.directoryservice.dnslookup;

import com.velvera.ssm.domain.usecase.Output;

public class SetDnsLookupOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final SetDnsLookupOutput NO_OUTPUT = new SetDnsLookupOutput();

}
