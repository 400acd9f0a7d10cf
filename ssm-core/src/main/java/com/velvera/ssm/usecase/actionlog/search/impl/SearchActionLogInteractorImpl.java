package com.velvera.ssm.usecase.actionlog.search.impl;

import com.google.common.base.Strings;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.actionlog.ActionLogViewPoRepository;
import com.velvera.ssm.repository.actionlog.po.ActionLogViewPo;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.server.web.rest.actionlog.ActionLogRequestBean;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.usecase.actionlog.search.InvalidArgsException;
import com.velvera.ssm.usecase.actionlog.search.InvalidFormatException;
import com.velvera.ssm.usecase.actionlog.search.InvalidPermissionException;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogException;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogInput;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogOutput;
import com.velvera.ssm.usecase.actionlog.search.TooManyActionLogException;
import com.velvera.ssm.usecase.actionlog.search.TooManyTargetsException;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Implementation of search action log interactor.
 */
public class SearchActionLogInteractorImpl implements SearchActionLogInteractor {

 /** logger.*/
    private static final Logger LOGGER = LoggerFactory.getLogger(SearchActionLogInteractorImpl.class);

    /** max action log size.*/
    private static final int MAX_ACTION_LOG_SIZE = 1500;

    /** max targets amount.*/
    private static final int MAX_TARGETS_AMOUNT = 30;

    /** max targets amount as a String. */
    private static final String MAX_TARGETS_AMOUNT_STR = String.valueOf(MAX_TARGETS_AMOUNT);

    /** credential provider.*/
    private final CurrentCredentialProvider credentialProvider;

    /** action log view repository.*/
    private final ActionLogViewPoRepository actionLogRepository;

    /** Specification of jpa criteria.*/
    private final ISpecification<ActionLogViewPo> actionLogViewSpec;

    /**
     * constructor.
     * @param credentialProvider credential provider
     * @param actionLogRepository action log view repository
     * @param actionLogViewSpec Specification of jpa criteria
     */
    public SearchActionLogInteractorImpl(CurrentCredentialProvider credentialProvider,
            ActionLogViewPoRepository actionLogRepository,
            ISpecification<ActionLogViewPo> actionLogViewSpec) {
        this.credentialProvider = credentialProvider;
        this.actionLogRepository = actionLogRepository;
        this.actionLogViewSpec = actionLogViewSpec;
    }

    /**
     * method to execute the search action log interactor.
     * @param input The input contains the request bean
     * @param output output of the search action log use case
     * @throws SearchActionLogException Exception of search action log
     */
    @Override
    public void execute(SearchActionLogInput input, SearchActionLogOutput output) throws SearchActionLogException {
        ActionLogRequestBean requestBean = input.getRequestBean();
        Credential credential = credentialProvider.getCurrentCredential();
        RoleEnum highestRole = RoleEnum.getHighestPermissionRole(credential.getRoles());
        // Validation runs before any query is built. A non-administrator sending a User filter is
        // rejected here, not silently ignored.
        SearchActionLogInteractorImpl.validateInput(input, highestRole);

        LOGGER.debug("credential: {}", credential.getUsername());
        LOGGER.debug("highestRole: {}", highestRole);
        LOGGER.debug("accountType: {}", credential.getAccountType());
        
        // Always the first page, sized to the cap and sorted newest first. Larger result sets are
        // rejected below instead of being truncated.
        Pageable pageable = new PageRequest(0, MAX_ACTION_LOG_SIZE,
                new Sort(Sort.Direction.DESC, ActionLogControllerConst.FIELD_CREATE_TIME));
        QueryRequest queryRequest;
        // Only Administrator may search any user. Every other role is pinned to its own username
        // and account type, so for them the request's User value is never read.
        if (highestRole == RoleEnum.Administrator) {
            queryRequest = createSearchQueryRequest(requestBean);
        } else {
            queryRequest = createSearchMeQueryRequest(requestBean, credential);
        }
        Specification<ActionLogViewPo> spec = actionLogViewSpec.createSpec(queryRequest);
        Page<ActionLogViewPo> pos = this.actionLogRepository.findAll(spec, pageable);
        // getTotalElements counts every match, not just the fetched page. With 1501 matches this
        // throws, even though 1500 rows were loaded.
        if (pos.getTotalElements() > MAX_ACTION_LOG_SIZE) {
            throw new TooManyActionLogException();
        }

        output.setActionLogViewPo(pos.getContent());
        // The pageable is returned with the rows so the caller sees the size and sort that were
        // applied.
        output.setPageable(pageable);
    }


    /**
     * check some input arguments.
     * @param input the use case input containing the requestBean
     * @param role user role
     * @throws SearchActionLogException
     *            Exceptions if any restriction is violated.
     */
    private static void validateInput(SearchActionLogInput input, RoleEnum role)
            throws SearchActionLogException {
        ActionLogRequestBean requestBean = input.getRequestBean();
        // The order of these checks decides which exception is reported when several rules are
        // broken: dates first, then user permission, categories, event types and targets.
        SearchActionLogInteractorImpl.validateTimeRange(requestBean.getStartDate(), requestBean.getEndDate());
        SearchActionLogInteractorImpl.validateUser(requestBean.getUser(), role);
        SearchActionLogInteractorImpl.validateCategories(requestBean.getCategories());
        SearchActionLogInteractorImpl.validateEventTypes(requestBean.getEventTypes());
        SearchActionLogInteractorImpl.validateTargets(requestBean.getTargets());
    }


    /**
     * check start date and end date.<br>
     * If one field is not null, another field cannot be null.
     * @param startDate value of the StartDate field.
     * @param endDate value of the EndDate field.
     * @throws InvalidArgsException Exception if the time range is invalid.
     */
    private static void validateTimeRange(Date startDate, Date endDate) throws InvalidArgsException {
        // Both dates are required, or neither. The exception names the missing one.
        if (startDate != null && endDate == null) {
            throw new InvalidArgsException(Arrays.asList(ActionLogControllerConst.FILED_END_DATE));
        }
        if (startDate == null && endDate != null) {
            throw new InvalidArgsException(Arrays.asList(ActionLogControllerConst.FIELD_START_DATE));
        }
    }

    /**
     * check user permission.<br>
     * An exception will be thrown if the role is not administrator but the User field is not empty.
     * @param user value of the User field.
     * @param role user role
     * @throws InvalidPermissionException Exception if the user has no permission.
     */
    private static void validateUser(String user, RoleEnum role) throws InvalidPermissionException {
        // An empty User string counts as no filter, so a non-administrator may send "".
        if (role != RoleEnum.Administrator && !Strings.isNullOrEmpty(user)) {
            throw new InvalidPermissionException(Arrays.asList(ActionLogControllerConst.FIELD_USER));
        }
    }

    /**
     * check category.
     * It checks that every category is an integer.
     * @param categories list of categories
     * @throws InvalidFormatException Exception if the format of category is invalid.
     */
    private static void validateCategories(List<String> categories) throws InvalidFormatException {
        // Null and empty both mean no category filter.
        if (categories == null || categories.isEmpty()) {
            return;
        }
        try {
            // Parsing only checks the format; the original strings are what go into the query.
            // Signed values such as "-3" or "+5" pass.
            categories.forEach(Integer::parseInt);
        } catch (NumberFormatException e) {
            throw new InvalidFormatException(Arrays.asList(ActionLogControllerConst.FIELD_CATEGORIES));
        }
    }

    /**
     * check event types.
     * It checks that every event type is an integer.
     * @param eventTypes list of event types
     * @throws InvalidFormatException Exception if the format of event is invalid.
     */
    private static void validateEventTypes(List<String> eventTypes) throws InvalidFormatException {
        // Null and empty both mean no event type filter.
        if (eventTypes == null || eventTypes.isEmpty()) {
            return;
        }
        try {
            // Parsing only checks the format; the original strings are what go into the query.
            eventTypes.forEach(Integer::parseInt);
        } catch (NumberFormatException e) {
            throw new InvalidFormatException(Arrays.asList(ActionLogControllerConst.FIELD_EVENT_TYPES));
        }
    }

    /**
     * check targets.
     * It will check the number of targets.
     * @param targets list of targets
     * @throws TooManyTargetsException Exception if the number of targets is oversize.
     */
    private static void validateTargets(List<String> targets) throws TooManyTargetsException {
        // Exactly 30 targets is allowed, 31 is not. Null means no target filter.
        if (targets != null && targets.size() > MAX_TARGETS_AMOUNT) {
            throw new TooManyTargetsException(Arrays.asList(ActionLogControllerConst.FIELD_TARGETS,
                    SearchActionLogInteractorImpl.MAX_TARGETS_AMOUNT_STR));
        }
    }

    /**
     * Builds the administrator query from the shared filters. The user filter is a "userLike"
     * match, added only when a non-empty User value is given.
     */
    private static QueryRequest createSearchQueryRequest(ActionLogRequestBean requestBean) {
        Map<String, Object> queries = new HashMap<>();
        SearchActionLogInteractorImpl.commonQueryRequest(queries, requestBean);
        if (!Strings.isNullOrEmpty(requestBean.getUser())) {
            queries.put("userLike", requestBean.getUser());
        }
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(queries);
        return queryRequest;
    }

    /**
     * create search me task request.
     * @param requestBean the action log request bean.
     * @param credential credential of the current user.
     * @return QueryRequest
     */
    private static QueryRequest createSearchMeQueryRequest(ActionLogRequestBean requestBean, Credential credential) {
        Map<String, Object> queries = new HashMap<>();
        SearchActionLogInteractorImpl.commonQueryRequest(queries, requestBean);
        UserTypeEnum userType = credential.getAccountType();
        // The user restriction comes from the credential, never from the request, so a
        // non-administrator only sees their own entries.
        queries.put("userEqual", credential.getUsername());
        queries.put("userType", userType.getIndex());
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQueries(queries);
        return queryRequest;
    }

    /**
     * Adds the filters shared by both roles. A key is added only when its value is present, so an
     * absent filter puts nothing in the map.
     */
    private static void commonQueryRequest(Map<String, Object> queries, ActionLogRequestBean requestBean) {
        // Only startDate is tested here. validateTimeRange has already ensured that endDate is
        // then non-null too.
        if (requestBean.getStartDate() != null) {
            queries.put("startDate", requestBean.getStartDate());
            queries.put("endDate", requestBean.getEndDate());
        }

        // An empty list adds no key, the same as null.
        if (requestBean.getCategories() != null && !requestBean.getCategories().isEmpty()) {
            queries.put("category", requestBean.getCategories());
        }

        if (requestBean.getEventTypes() != null && !requestBean.getEventTypes().isEmpty()) {
            queries.put("eventType", requestBean.getEventTypes());
        }

        if (requestBean.getTargets() != null && !requestBean.getTargets().isEmpty()) {
            queries.put("target", requestBean.getTargets());
        }
    }
}
