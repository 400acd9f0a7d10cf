/*
 * Binds the generic use case contract to the call-home mail input, output and exception types.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SendCallhomeMailInteractor extends UseCase<SendCallhomeMailInput, SendCallhomeMailOutput, SendCallhomeMailException> {
}
