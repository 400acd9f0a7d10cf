/*
 * Runs a paged host search. The injected spec factory turns the input's QueryRequest into a JPA
 * Specification, and processPageable supplies the paging. The repository returns a page, and its
 * non-null content and total count are written to the output. A NumberFormatException raised in
 * the try block is reported as InvalidSearchHostsInputException, and any other exception is
 * wrapped in SearchHostsException.
 */
package com.velvera.ssm.usecase.host.gethost.impl;

import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.SysinfoRepository;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.usecase.host.gethost.InvalidSearchHostsInputException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsException;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInput;
import com.velvera.ssm.usecase.host.gethost.SearchHostsInteractor;
import com.velvera.ssm.usecase.host.gethost.SearchHostsOutput;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

public class SearchHostsInteractorImpl<T> implements SearchHostsInteractor<T> {

    private SysinfoRepository<T, ?> sysinfoRepo;
    private ISpecification<T> hostSpec;

    public SearchHostsInteractorImpl(SysinfoRepository<T, ?> sysinfoRepo, ISpecification<T> hostSpec) {
        this.sysinfoRepo = sysinfoRepo;
        this.hostSpec = hostSpec;
    }

    @Override
    public void execute(SearchHostsInput input, SearchHostsOutput<?> output) throws SearchHostsException {
        List<T> hostSysinfos = null;
        Page<T> hostSysinfoPage = null;
        try {
            QueryRequest hostReq = input.getQueryRequest();

            Specification<T> spec = hostSpec.createSpec(hostReq);
            Pageable request = processPageable(hostReq);
            hostSysinfoPage = sysinfoRepo.findAll(spec, request);
            // Null entries are dropped, so this list can be shorter than the page's content, while
            // the total still comes from the unfiltered page.
            hostSysinfos = hostSysinfoPage.getContent().stream().filter(Objects::nonNull).collect(Collectors.toList());

            // output
            output.setHostSysinfoSummaries(hostSysinfos);
            output.setTotalElements(hostSysinfoPage.getTotalElements());
        } catch (NumberFormatException e) {
            // Listed before the generic clause so that number parsing failures are reported as bad
            // filter input rather than as a general search failure.
            throw new InvalidSearchHostsInputException("Invalid input parameter for filter.", e);
        } catch (Exception e) {
            throw new SearchHostsException(e.getMessage(), e);
        }
    }

    private Pageable processPageable(QueryRequest hostReq) {
        if (hostReq.getPageable() == null) {
            // With no paging requested, all matches come back as a single page, sorted by
            // hostDetail.hostName.
            return new PageRequest(0, Integer.MAX_VALUE, new Sort("hostDetail.hostName"));
        }
        return hostReq.getPageable();
    }

}
