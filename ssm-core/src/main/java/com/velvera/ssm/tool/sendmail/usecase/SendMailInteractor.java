/*
 * Use case that reads a SendMailInput, fills a SendMailOutput, and may throw SendMailException.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.domain.usecase.UseCase;

public interface SendMailInteractor extends UseCase<SendMailInput, SendMailOutput, SendMailException> {
}
