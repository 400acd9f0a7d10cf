/*
 * Counts processor health rows grouped by manufacturer and returns the counts as REST beans.
 * execute asks the repository for grouped tuples, maps each tuple in order through
 * RestBeanConvert, and stores the list on the output; the input is never read. Any failure in the
 * query or the conversion is rethrown as GroupByColumnAndCountException with the same message and
 * cause.
 */
package com.velvera.ssm.usecase.componentservices.processor.impl;

import com.velvera.ssm.repository.component.health.ProcessorsHealthRepository;
import com.velvera.ssm.server.web.rest.component.services.GroupByAndCountRestBean;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.componentservices.CountProcessorByManufacturerInteractor;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountException;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountInput;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountOutput;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Tuple;

public class CountProcessorByManufacturerInteractorImpl
        implements CountProcessorByManufacturerInteractor {

    private static final long serialVersionUID = 1L;

    private ProcessorsHealthRepository processorRepository;

    public CountProcessorByManufacturerInteractorImpl(
            ProcessorsHealthRepository processorRepository) {
        this.processorRepository = processorRepository;
    }

    @Override
    public void execute(GroupByColumnAndCountInput input, GroupByColumnAndCountOutput output)
            throws GroupByColumnAndCountException {
        try {
            // Get group by manufacturer result
            List<Tuple> result = processorRepository.groupByManufacturerCount();

            // Convert output of tuple to rest bean
            List<GroupByAndCountRestBean> countBeans =
                result.stream()
                    .map(RestBeanConvert::mapTupleToCountRestBean).collect(Collectors.toList());
            output.setGroupByAndCountRestBeanList(countBeans);
        } catch (Exception e) {
            // Catching Exception means runtime failures, such as a bad tuple during mapping, also
            // reach the caller as the declared checked type, with the original kept as the cause.
            throw new GroupByColumnAndCountException(e.getMessage(), e);
        }
    }

}
