/*
 * Serves the paged list of CMM switch records for one host as a plain Spring Page. The GET handler
 * logs and checks the host id, builds a QueryRequest via QueryRequestUtil, and installs one
 * translation function on both the RestRequestParamHandler and the RestSpecifications so State and
 * Health query values are converted the same way in each. The repository runs the specification
 * with the caller's Pageable, and each entity is copied into a CmmSwitchRestBean whose State and
 * Health indexes are then turned into text. Runtime errors in the query phase map to 400,
 * everything else to 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.cmmSwitch;

import com.velvera.ssm.dao.persistent.po.SysteminfoCmmSwitch;
import com.velvera.ssm.repository.SysinfoCmmSwitchRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryRequestUtil;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class CmmSwitchSystemInfoController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(CmmSwitchSystemInfoController.class);

    public static final String RESOURCE_COLLECTION_NAME = "cmmSwitches";
    /**
     * Derived once at class load: "cmmSwitches" becomes "cmmswitches".
     */
    public static final String RESOURCE_COLLECTION_NAME_LOWERCASE = RESOURCE_COLLECTION_NAME.toLowerCase();

    @Autowired
    private SysinfoCmmSwitchRepository sysinfoCmmSwitchRepository;

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/cmmSwitches", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<CmmSwitchRestBean> getSysteminfoSwitches(@PathVariable("oid") String aHostObjId,
            HttpServletRequest aRequest, @PageableDefault(sort = "name") Pageable pageable) {

        // The raw path value goes through LoggerUtil.convertForLogging before it is logged, and
        // logging happens before validation, so ids that validation rejects are logged too.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/cmmSwitches", hidForLog);

        validateHostOid(aHostObjId);

        CmmSwitchRestBean restBean = null;
        List<CmmSwitchRestBean> cmmSwitchRestBeans = new LinkedList<>();
        Page<SysteminfoCmmSwitch> syscmmSwitchBeans = null;
        try {
            // PowerConsumption is the ignore key here, and restDisplayMap is the inherited map
            // handed to the query.
            QueryRequest queryReq = QueryRequestUtil.setupQueryRequest("getSysteminfoSwitches", aHostObjId, new String[] { "PowerConsumption" }, aRequest, restDisplayMap);

            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<SysteminfoCmmSwitch> spec = new RestSpecifications<>();
            // The spec gets the same function as the handler, so both stages read State and Health
            // values identically.
            spec.setTranslateQueryStringBiFunction(function);

            syscmmSwitchBeans = sysinfoCmmSwitchRepository.findAll(spec.createSpec(queryReq), pageable);
        } catch (RuntimeException e) {
            // This branch comes first, so every unchecked exception, repository failures included,
            // becomes a 400 with the fixed text Bad request; only checked exceptions reach the 500
            // branch below.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // syscmmSwitchBeans is non-null here because the try either assigns it or throws.
        logger.debug("cmm switch total elements = {}", syscmmSwitchBeans.getTotalElements());

        try {
            for (SysteminfoCmmSwitch SysteminfoCmmSwitch1 : syscmmSwitchBeans) {
                // restBean is reassigned on each pass; its State and Health start as whatever the
                // entity held and are rewritten just below.
                restBean = RestBeanConvert.convertToRestBean(new CmmSwitchRestBean(), SysteminfoCmmSwitch1);

                String stateValue = RestBeanConvert.convertStateIndexToValue(restBean.getCompState());
                restBean.setCompState(stateValue);

                String healthValue = RestBeanConvert.convertHealthIndexToValue(restBean.getHealth());
                restBean.setHealth(healthValue);

                cmmSwitchRestBeans.add(restBean);
            }
        } catch (Exception e) {
            // Conversion failures count as server errors, unlike the query errors above.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // Keeps the repository page's total, so paging counts reflect all matches rather than this
        // slice.
        return new PageImpl<>(cmmSwitchRestBeans, pageable, syscmmSwitchBeans.getTotalElements());
    }

    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            // Keys match regardless of case; any other key passes through unchanged as a
            // one-element array.
            if (key.equalsIgnoreCase("State")) {
                return QueryStringUtil.covertState(key, value);
            } else if (key.equalsIgnoreCase("Health")) {
                return QueryStringUtil.covertHealth(key, value);
            }

            return new Object[] { value };
        };
    }
}
