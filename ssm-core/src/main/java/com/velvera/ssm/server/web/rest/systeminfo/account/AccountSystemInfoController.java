/*
 * Serves the paged list of accounts recorded for one host. The GET handler checks the host id,
 * then queryAccount builds a QueryRequest from the path id and the request's query string, lets
 * RestRequestParamHandler apply the Disabled and LastCheck translations, and runs the resulting
 * specification through the account repository with the caller's Pageable. Each entity is copied
 * into an AccountRestBean, and OffsetPageOutputDataLinkBuilder wraps the page with paging links.
 * Argument errors become 400 responses and all other exceptions become 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.account;

import com.velvera.ssm.dao.persistent.po.SysteminfoAccount;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoAccountRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class AccountSystemInfoController extends AbstractController {

    @Autowired
    private SysinfoAccountRepository sysinfoAccountRepository;

    /**
     * Sorting falls back to the name property when the request carries no sort parameter.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/accounts", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<AccountRestBean> getSysteminfoAccount(@PathVariable("oid") String aHostObjId,
            HttpServletRequest request, HttpServletResponse response,
            @PageableDefault(sort = "name") Pageable pageable) {
        validateHostOid(aHostObjId);

        try {
            Page<AccountRestBean> page = queryAccount(aHostObjId, request, pageable);
            // The builder adds offset-style paging links around the page but leaves out the search
            // link; resolver is the field inherited from AbstractController.
            return new OffsetPageOutputDataLinkBuilder<AccountRestBean>()
                    .setOutput(page)
                    .excludeLinks("search") // not use
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
        } catch (IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException, so an id such as "abc" or
            // "99999999999" (beyond int range) that reaches Integer.parseInt in setupQueryRequest
            // lands here as a 400 with the parser's message.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Every other exception becomes a 500 that carries the original message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private Page<AccountRestBean> queryAccount(String hostOid, HttpServletRequest request, Pageable pageable) {
        QueryRequest queryReq = setupQueryRequest("getSysteminfoAccount", hostOid, new String[] {"Disabled"}, request);
        processRestParam(queryReq);
        RestSpecifications<SysteminfoAccount> spec = new RestSpecifications<>();
        // Filtering and paging both happen in the query; the returned page holds only the
        // requested slice, while getTotalElements reports the full match count.
        Page<SysteminfoAccount> accounts = sysinfoAccountRepository.findAll(spec.createSpec(queryReq), pageable);
        List<AccountRestBean> accountRestBeans = new LinkedList<>();
        accounts.forEach((account) -> {
            AccountRestBean bean = convertSysteminfoAccountToAccountRestBean(account);
            accountRestBeans.add(bean);
        });
        // Rebuilds the page around the converted beans but keeps the database total, so with 45
        // matches and size 20 the second page holds 20 beans and still reports 45 in total and 3
        // pages.
        return new PageImpl<>(accountRestBeans, pageable, accounts.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // The id filters the query on hostObjectId, and this parse is where a non-numeric or
        // out-of-range id fails.
        queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Copies seven fields one to one with no conversion; any bean field not set here stays at its
     * default.
     */
    private static AccountRestBean convertSysteminfoAccountToAccountRestBean(SysteminfoAccount account) {
        AccountRestBean bean = new AccountRestBean();
        bean.setName(account.getName());
        bean.setCaption(account.getCaption());
        bean.setDescription(account.getDescription());
        bean.setDisabled(account.getDisabled());
        bean.setDomain(account.getDomain());
        bean.setFullName(account.getFullName());
        bean.setLastCheck(account.getLastCheck());
        return bean;
    }

    private void processRestParam(QueryRequest qRequest) {
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }

    /**
     * Keys match regardless of case, so disabled=true and DISABLED=true both go to
     * convertToBooleanString; keys other than Disabled and LastCheck pass through as a one-element
     * array holding the raw value.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("Disabled")) {
                return QueryStringUtil.convertToBooleanString(key, value);
            } else if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            return new Object[] {value};
        };
    }
}
