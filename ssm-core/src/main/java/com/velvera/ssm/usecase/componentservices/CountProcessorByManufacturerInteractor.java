/*
 * Use case that counts processors per manufacturer, failing with GroupByColumnAndCountException.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CountProcessorByManufacturerInteractor extends UseCase<GroupByColumnAndCountInput, GroupByColumnAndCountOutput, GroupByColumnAndCountException> {

}
