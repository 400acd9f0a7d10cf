/*
 * Contract for the use case that turns DNS lookup on or off.
 */
package com.velvera.ssm.usecase.directoryservice.dnslookup;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SetDnsLookupInteractor extends UseCase<SetDnsLookupInput, SetDnsLookupOutput, SetDnsLookupException> {
}
