/*
 * Serves a paged, filterable list of keyboard records for one host over a GET endpoint. The
 * handler logs and validates the host id. queryKeyboard then builds a QueryRequest scoped to that
 * host and runs it through a RestRequestParamHandler that rewrites query-string values with a
 * translate function. It turns the request into a specification and pages the repository with it.
 * Each persisted row is copied into a KeyboardRestBean, and the bean page is wrapped with
 * navigation links. An IllegalArgumentException raised during that work becomes a 400 response,
 * and any other exception becomes a 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.keyboard;

import com.velvera.ssm.dao.persistent.po.SysteminfoKeyboard;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoKeyboardRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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

/**
 * Get host KeyBoard System Information records by REST APIs
 */
@RestController
@RequestMapping("/api")
public class KeyboardSystemInfoController extends AbstractController {
    
    private static Logger logger =  LoggerFactory.getLogger(KeyboardSystemInfoController.class);

    /**
     * Key under which the numeric host id is put into each QueryRequest built by
     * setupQueryRequest.
     */
    private static final String HOST_OBJECT_ID      = "hostObjectId";
    private static final String OID                 = "oid";
    /**
     * Rest prefix given to every QueryRequest this controller builds.
     */
    private static final String REQUEST_PREFIX      = "getSystemInfoKeyboard";
    /**
     * The route pattern accepts letters as well as digits, so a value such as 'a1' matches it; the
     * id is converted later with Integer.parseInt.
     */
    private static final String SYSINFO_KEYBOARD_URL = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/keyboards";

    @Autowired
    private SysinfoKeyboardRepository sysinfoKeyboardRepository;
    
    /**
     * Get host KeyBoard System Information records
     * @param aHostObjId host id
     * @param request http request
     * @param pageable paging and sorting settings
     * @return PageOutputData<KeyboardRestBean>, list of KeyboardRestBean
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_KEYBOARD_URL, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<KeyboardRestBean> getSystemInfoKeyboard(@PathVariable(OID) String aHostObjId, 
            HttpServletRequest request,
            @PageableDefault(sort = "name") Pageable pageable) {
        
        // Logged before validation, so rejected ids are recorded as well. The id goes through
        // LoggerUtil.convertForLogging rather than being written raw.
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/keyboards from {}", 
                LoggerUtil.convertForLogging(aHostObjId), request.getRemoteAddr());
        // Called outside the try, so whatever it throws reaches the caller without being remapped
        // to 400 or 500 below.
        validateHostOid(aHostObjId);
        
        try {
            // With no sort parameter, @PageableDefault orders by name and uses Spring's default
            // page size of 10.
            final Page<KeyboardRestBean> page = this.queryKeyboard(aHostObjId, request, pageable);
            
            // Page links are derived from the current request, and the search link is left out of
            // this response.
            return new OffsetPageOutputDataLinkBuilder<KeyboardRestBean>()
                    .setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
        } catch(final IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException. A host id that reaches
            // Integer.parseInt without being numeric, say 'ab12', is therefore answered with 400
            // here.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Every other failure, such as a repository error, becomes 500, keeping the original
            // message and cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }
    
    

    /**
     * Query host KeyBoard System Information records 
     * @param hostOid host id
     * @param request http request
     * @param pageable paging and sorting settings
     * @return Page<KeyboardRestBean>
     */
    private Page<KeyboardRestBean> queryKeyboard(final String hostOid,
            final HttpServletRequest request,
            final Pageable pageable) {
        
        // An empty ignore-key array is passed, so no key is added to the like-search exclusions
        // for this endpoint.
        final QueryRequest queryReq = this.setupQueryRequest(REQUEST_PREFIX, hostOid, new String[0], request);
        final RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        // The LastCheck and NumberOfFunctionKeys keys get special handling through this function,
        // which is installed before handleRequestParam is called on queryReq.
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(queryReq);
        final RestSpecifications<SysteminfoKeyboard> spec = new RestSpecifications<SysteminfoKeyboard>();
        
        // The specification comes from the fully prepared queryReq, and pageable supplies offset,
        // size and sort.
        final Page<SysteminfoKeyboard> keyboardPage = sysinfoKeyboardRepository.findAll(spec.createSpec(queryReq), pageable);
        final List<KeyboardRestBean> keyboardRestBeans = new LinkedList<KeyboardRestBean>();
        // Beans are appended in the repository page's order, so the sort requested through
        // pageable carries over to the response.
        keyboardPage.forEach(keyboard -> keyboardRestBeans.add(convertPoToRest(keyboard)));
        
        // The total comes from the repository page, not from the list size. A page of 10 beans
        // drawn from 42 matching rows still reports 42 elements.
        return new PageImpl<KeyboardRestBean>(keyboardRestBeans, pageable, keyboardPage.getTotalElements());
    }
    
    /**
     * Get QueryRequest object
     * @param prefix
     * @param hostObjId
     * @param ignoreKeys
     * @param request
     * @return QueryRequest
     */
    private QueryRequest setupQueryRequest(final String prefix, 
            final String hostObjId, 
            final String[] ignoreKeys, 
            final HttpServletRequest request) {
        final QueryRequest queryReq = new QueryRequest();
        
        // Integer.parseInt throws NumberFormatException for non-numeric or out-of-range ids such
        // as '99999999999', and getSystemInfoKeyboard maps that exception to 400.
        queryReq.setObjectId(HOST_OBJECT_ID, Integer.valueOf(Integer.parseInt(hostObjId)));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        // restDisplayMap is inherited from AbstractController.
        queryReq.setRestDisplayMap(restDisplayMap);
        
        return queryReq;
    }
    
    /**
     * Get KeyboardRestBean object
     * @param keyboard
     * @return KeyboardRestBean
     */
    private static KeyboardRestBean convertPoToRest(final SysteminfoKeyboard keyboard) {
        // Only name, description, last check time and function key count are copied into the
        // response bean.
        final KeyboardRestBean bean = new KeyboardRestBean();
        bean.setName(keyboard.getName());
        bean.setDescription(keyboard.getDescription());
        bean.setLastCheck(keyboard.getLastCheck());
        bean.setNumberOfFunctionKeys(keyboard.getNumberOfFunctionKeys());
        return bean;
    }
    
    /**
     * Create query string translate function
     * @return BiFunction
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        // Keys are compared case-insensitively, so 'lastcheck' and 'LASTCHECK' both take the date
        // path.
        return (key, value) -> {
            
            if(key.equalsIgnoreCase("LastCheck")) {
                // The array from translateLastCheck is returned as it is, without the
                // single-element wrap used for other keys.
                return QueryStringUtil.translateLastCheck(value);
            }
            
            if(key.equalsIgnoreCase("NumberOfFunctionKeys")) {
               // The result of checkInteger is discarded, and the original string still goes on to
               // the single-element array below.
               QueryStringUtil.checkInteger(key, value);
            }
            
            // Every other key passes through unchanged as a one-element array; for example,
            // name=abc gives ['abc'].
            return new Object[] { value };
        };
    }
    
}
