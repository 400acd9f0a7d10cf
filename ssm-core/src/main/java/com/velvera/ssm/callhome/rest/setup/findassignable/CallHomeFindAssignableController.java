/*
 * Serves four GET endpoints that list the hosts or host groups a setup may be given. One pair
 * serves an existing setup named in the path; the other pair serves the newSetup route. Each
 * endpoint asks a find-assignable interactor for the full list, maps each entry into a REST bean,
 * and wraps the list with the request's Pageable in an AutoPage. It then builds paged output whose
 * links leave out search. Host and host-group lookups share one error mapping: unknown setup ID
 * gives 404, malformed ID gives 400, and any other interactor failure gives 500.
 */
package com.velvera.ssm.callhome.rest.setup.findassignable;

import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.FindAssignableHostOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost.SetupIdNotExistException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.FindAssignableHostGroupOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostSearchBean;
import com.velvera.ssm.model.utils.GranularityEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/serviceCalls")
public class CallHomeFindAssignableController extends AbstractController{

    /**
     * Prefix of the NullPointerException message thrown when a host group's granularity code has
     * no GranularityEnum value.
     */
    private static final String NO_MATCH_GRANULARITY_MSG = "No matching granularity:";
    
    /**
     * Supplies the URIs that the page link builders put into each response.
     */
    @Autowired
    private RestURIResolver resolver;

    @Autowired
    private FindAssignableHostInteractor findAssignableHostInteractor;

    @Autowired
    private FindAssignableHostGroupInteractor findAssignableHostGroupInteractor;

    /**
     * Sorting defaults to hostOID when the request names none. The path setup ID is passed on as
     * given, and its format is judged by the interactor, not here.
     */
    @RequestMapping(value = "/setups/{setupID}/assignableHosts", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<HostRestBean> getAssignableHosts4EditSetup(HttpServletRequest request, HttpServletResponse response,
            @PageableDefault(sort = "hostOID") Pageable pageable, Filter filter, @PathVariable("setupID") String setupId) {

        List<HostRestBean> hostRestBeans = findSearchHosts(setupId);

        // The whole list is fetched first and then handed to AutoPage with the Pageable, so every
        // page request runs the full lookup again.
        Page<HostRestBean> page = new AutoPage<>(hostRestBeans, pageable);

        return new OffsetPageOutputDataLinkBuilder<HostRestBean>().setOutput(page).setResolver(resolver)
                .setRequest(request).excludeLinks("search").build();

    }

    @RequestMapping(value = "/setups/newSetup/assignableHosts", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<HostRestBean> getAssignableHosts4NewSetup(HttpServletRequest request, HttpServletResponse response,
            @PageableDefault(sort = "hostOID") Pageable pageable, Filter filter) {

        // Passes the literal "-1" as the setup ID because this route has no setup in its path. It
        // then goes through the same validation and error mapping as a path ID.
        List<HostRestBean> hostRestBean = findSearchHosts("-1");

        Page<HostRestBean> page = new AutoPage<>(hostRestBean, pageable);

        return new OffsetPageOutputDataLinkBuilder<HostRestBean>().setOutput(page).setResolver(resolver)
                .setRequest(request).excludeLinks("search").build();

    }

    /**
     * Runs FindAssignableHostInteractor with validation on and an empty query-string map, so no
     * extra search terms are sent. It then converts each HostSearchBean through
     * convertHostSearchBean. The list is read from the output object after execute returns; any
     * exception from execute is rethrown by a catch below, so the final return runs only after a
     * successful call.
     */
    private List<HostRestBean> findSearchHosts(String setupId) {
        List<HostSearchBean> hostSearchBeanList = null;
        try {
            FindAssignableHostInput input = new FindAssignableHostInput();
            Map<String, String> queryStringMap = new HashMap<>();
            input.setSetupId(setupId);
            input.setRunValidation(true);
            input.setQueryStringsMap(queryStringMap);
            
            FindAssignableHostOutput output = new FindAssignableHostOutput();
            findAssignableHostInteractor.execute(input, output);
            
            hostSearchBeanList = output.getHostSearchBeanList();
            
        } catch (SetupIdNotExistException e) {
            // An unknown setup ID maps to 404 and, in the next catch, a malformed one to 400. Both
            // are caught before FindAssignableHostException so each keeps its own status.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)", e);
        } catch (SetupIdFormatException formatException){
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", formatException);
        } catch (FindAssignableHostException e) {
            // The interactor's message is appended to a fixed prefix to form the 500 response
            // text.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, StringUtil.apendStrings("Failed to get the assignable hosts.", e.getMessage()));
        }
        return hostSearchBeanList.stream().map(this::convertHostSearchBean).collect(Collectors.toList());
    }

    /**
     * Same flow as the host endpoints, sorted by hostGroupOID by default and fed by
     * findSearchHostgroups.
     */
    @RequestMapping(value = "/setups/{setupID}/assignableHostGroups", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<HostGroupRestBean> getAssignableHostGroups4EditSetup(HttpServletRequest request, HttpServletResponse response,
            @PageableDefault(sort = "hostGroupOID") Pageable pageable, Filter filter, @PathVariable("setupID") String setupId) {

        List<HostGroupRestBean> hostGroupRestBeans = findSearchHostgroups(setupId);

        Page<HostGroupRestBean> page = new AutoPage<>(hostGroupRestBeans, pageable);

        return new OffsetPageOutputDataLinkBuilder<HostGroupRestBean>().setOutput(page).setResolver(resolver)
                .setRequest(request).excludeLinks("search").build();

    }

    @RequestMapping(value = "/setups/newSetup/assignableHostGroups", method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<HostGroupRestBean> getAssignableHostGroups4NewSetup(HttpServletRequest request, HttpServletResponse response,
            @PageableDefault(sort = "hostGroupOID") Pageable pageable, Filter filter) {

        // The same literal "-1" setup ID is used as on the newSetup host route.
        List<HostGroupRestBean> hostGroupRestBeans = findSearchHostgroups("-1");

        Page<HostGroupRestBean> page = new AutoPage<>(hostGroupRestBeans, pageable);

        return new OffsetPageOutputDataLinkBuilder<HostGroupRestBean>().setOutput(page).setResolver(resolver)
                .setRequest(request).excludeLinks("search").build();

    }

    /**
     * Mirrors findSearchHosts for host groups. The input constructor takes the setup ID and a
     * run-validation flag of true, and no query map is involved.
     */
    private List<HostGroupRestBean> findSearchHostgroups(String setupId) {
        List<HostGroupBean> hostGroupBeanList = null;
        try {
            FindAssignableHostGroupInput input = new FindAssignableHostGroupInput(setupId, true);
            FindAssignableHostGroupOutput output = new FindAssignableHostGroupOutput();
            
            findAssignableHostGroupInteractor.execute(input, output);
            
            hostGroupBeanList = output.getHostgroups();
            
        } catch (com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.SetupIdNotExistException e) {
            // These catches name the host-group package's own SetupIdNotExistException and
            // SetupIdFormatException. They are distinct classes from the host-package ones
            // imported at the top, hence the fully qualified names.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)", e);
        } catch (com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup.SetupIdFormatException formatException){
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", formatException);
        } catch ( FindAssignableHostGroupException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, StringUtil.apendStrings("Failed to get the assignable host groups.", e.getMessage()));
        }
        
        return hostGroupBeanList.stream().map(this::convertHostGroupBean).collect(Collectors.toList());
    }

    /**
     * Copies fields one to one while renaming. Alias becomes Description, the baseboard model and
     * serial fill the MB fields, and the computer model and serial fill the SYS fields.
     */
    private HostRestBean convertHostSearchBean(HostSearchBean searchBean) {
        HostRestBean returnObj = new HostRestBean();
        
        returnObj.setHostOID(searchBean.getHostObjectId());
        returnObj.setHostName(searchBean.getHostName());
        returnObj.setDescription(searchBean.getAlias());
        returnObj.setAddress(searchBean.getAddress());
        returnObj.setHostType(searchBean.getHostType());
        returnObj.setMbModelName(searchBean.getBaseboardModel());
        returnObj.setMbSerialNumber(searchBean.getBaseboardSerialNumber());
        returnObj.setSysModelName(searchBean.getComputerModel());
        returnObj.setSysSerialNumber(searchBean.getComputerSerialNumber());
        
        return returnObj;
    }

    /**
     * Copies OID, name and alias, then turns the stored numeric granularity into its enum name in
     * upper case.
     */
    private HostGroupRestBean convertHostGroupBean(HostGroupBean bean) {
        HostGroupRestBean returnObj = new HostGroupRestBean();
        
        returnObj.setHostGroupOID(bean.getHostgroupObjectId());
        returnObj.setHostGroupName(bean.getHostgroupName());
        returnObj.setDescription(bean.getAlias());
        
        // valueOf receives the granularity narrowed to short. If it returns null, requireNonNull
        // throws with the code appended; for example, an unmatched code 9 gives "No matching
        // granularity:9". A null granularity fails earlier, at shortValue.
        GranularityEnum granularityEnum = Objects.requireNonNull(GranularityEnum.valueOf(bean.getGranularity().shortValue()),
                NO_MATCH_GRANULARITY_MSG+bean.getGranularity());
        // Locale.ENGLISH keeps the upper-casing independent of the server's default locale, where
        // rules such as the Turkish dotted i would change the letters.
        returnObj.setGranularity(granularityEnum.getName().toUpperCase(Locale.ENGLISH));
        
        return returnObj;
    }
}
