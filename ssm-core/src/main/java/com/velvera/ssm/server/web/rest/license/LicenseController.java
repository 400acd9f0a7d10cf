/*
 * Exposes read-only REST endpoints under /api for the licenses (nodePKs) stored per host: a paged,
 * filterable list for one host, a single license looked up by key name, and a search across
 * several hosts. The list endpoint builds a QueryRequest from the host id and the current request.
 * RestRequestParamHandler and RestSpecifications share one value-translation function, and the
 * resulting specification runs against HostLicensesRepository. The search endpoint delegates to
 * GetLicenseSearchInteractor instead. All three convert SsmLicense records through RestBeanConvert
 * and report failures as RestControllerException with an HTTP status.
 */
package com.velvera.ssm.server.web.rest.license;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.LicenseDisplayEnum;
import com.velvera.ssm.dao.persistent.po.SsmLicense;
import com.velvera.ssm.repository.HostLicensesRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchInput;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchInteractor;
import com.velvera.ssm.usecase.host.getlicensesearch.GetLicenseSearchOutput;
import com.velvera.ssm.usecase.host.getlicensesearch.InvalidHostOidException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class LicenseController extends AbstractController {
   
    private static Logger logger = LoggerFactory.getLogger(LicenseController.class);
    @Autowired
    private HttpServletRequest mRequest;
    @Autowired
    private HostLicensesRepository mHostLicensesRepository;
    @Autowired
    private GetLicenseSearchInteractor getLicenseSearchInteractor;
    
    /**
     * The oid pattern admits letters, so a value such as abc matches the route but fails
     * Integer.parseInt in setupQueryRequest, and that NumberFormatException is reported as 400.
     * Results default to ascending licenseId order when the client gives no sort.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/nodePKs", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<RestLicenseBean> getHostLicenses(
            @PathVariable("oid") String aHostObjId, 
            @PageableDefault(sort = "licenseId", direction = Sort.Direction.ASC) Pageable pageable) {

        // Log forging
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get Licenses APIs - /hosts/{}/nodePKs from {}", hidForLog, mRequest.getRemoteAddr());

        // Runs before the try, so whatever it throws reaches the caller without being rewrapped as
        // 400 or 500.
        validateHostOid(aHostObjId);

        try {
            QueryRequest queryReq = setupQueryRequest("getHostLicenses", aHostObjId);
            // The same function goes to the param handler and to the specification, so both
            // convert filter values identically, turning date fields into Date objects.
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

            // setup the query request
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(queryReq);

          // execute query and get result
            RestSpecifications<SsmLicense> spec = new RestSpecifications<>();
            spec.setTranslateQueryStringBiFunction(function);
            Page<SsmLicense> pageLicenses = mHostLicensesRepository.findAll(spec.createSpec(queryReq), pageable);

            logger.debug("total elements = {}", pageLicenses.getTotalElements()); 
            
            return RestBeanConvert.convertToLicenseRestBean(pageLicenses, pageable);
        } catch (RuntimeException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * The keyName pattern rejects exactly "search", so /hosts/{oid}/nodePKs/search never resolves
     * here with search taken as a key name. nodeName is the stored name that LicenseDisplayEnum
     * maps the key to.
     */
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/nodePKs/{keyName:^(?!search$).*$}", method = RequestMethod.GET, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<RestLicenseBean> getHostLicense(@PathVariable("oid") String aHostObjId, @PathVariable("keyName") String keyName) {

        String nodeName = LicenseDisplayEnum.getNodeName(keyName);

        // Log forging
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get Licenses APIs - /hosts/{}/nodePKs/{} from {}", hidForLog, nodeName, mRequest.getRemoteAddr());

        validateHostOid(aHostObjId);

        SsmLicense license = null;
        
        try{
            // Here a non-numeric oid throws NumberFormatException inside this try and is reported
            // as 500, unlike the 400 the list endpoint returns.
            license = mHostLicensesRepository.findByHostObjectIdAndName(Integer.valueOf(aHostObjId), nodeName);
        }catch(Exception e){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        // Thrown outside the try blocks so that the 404 is not caught and turned into a 500.
        if(null == license){
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown KeyName)", null);
        }

        RestLicenseBean licenseBean = null;
        try{
            licenseBean = RestBeanConvert.convertToLicenseRestBean(license);
        }catch(Exception e){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new OutputData<>(HttpStatus.OK.value(), "success", licenseBean);
    }

	/**
	 * Only callers holding one of the four listed authorities reach this method. hosts is a
	 * comma-separated list of host ids, split into hostLists before the interactor receives them.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@RequestMapping(value = "/hosts/nodePKs/search", method = RequestMethod.POST, produces = {
			MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public Page<RestLicenseBean> getHostsLicenses(@RequestParam("hosts") String hosts,
			@RequestParam("keyName") String keyName,
			@PageableDefault(sort = "licenseId", direction = Sort.Direction.ASC) Pageable pageable) {

		List<String> hostLists = StringUtil.splitWithToken(hosts, ",");
		String nodeName = LicenseDisplayEnum.getNodeName(keyName);

		// Log forging
		String hostListForLog = LoggerUtil.convertForLogging(hostLists);
		logger.info("Get Hosts {} Licenses {} APIs - /hosts/nodePKs/search from {}", hostListForLog, nodeName,
				mRequest.getRemoteAddr());

		try {
			final GetLicenseSearchInput input = new GetLicenseSearchInput(hostLists, nodeName);
			final GetLicenseSearchOutput output = new GetLicenseSearchOutput();
			// The interactor fills output with the matching licenses; an invalid host id surfaces
			// as InvalidHostOidException.
			getLicenseSearchInteractor.execute(input, output);

			// create one-page object from all result of search
			pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());

			List<RestLicenseBean> licenseRestBeans = new ArrayList<>();
			for (SsmLicense license : output.getLicenseBeans()) {
				licenseRestBeans.add(RestBeanConvert.convertToLicenseRestBean(license));
			}

			// The total is the list size, so five matches give a page reporting five elements in
			// total.
			return new PageImpl<RestLicenseBean>(licenseRestBeans, pageable, licenseRestBeans.size());
		} catch (InvalidHostOidException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
	}
    
    private QueryRequest setupQueryRequest(String prefix, String hostObjId) {
        QueryRequest queryReq = new QueryRequest();
        // Stores the id as an int under hostObjectId. An id beyond int range, such as 9999999999,
        // throws NumberFormatException.
        queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(mRequest);
        // restDisplayMap is inherited from AbstractController.
        queryReq.setRestDisplayMap(restDisplayMap);

        return queryReq;
    }
    
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction(){
        return (key, value) -> {
            // Keys are compared without regard to case, so lastcheck and LASTCHECK both select
            // date parsing. The value is parsed with Joda's ISO date-time format in UTC. Text that
            // format cannot parse throws IllegalArgumentException, which the list endpoint reports
            // as 400.
            if (key.equalsIgnoreCase(RestLicenseBean.LAST_CHECK) || key.equalsIgnoreCase(RestLicenseBean.CREATION_DATE)) {
                return new Object[] { ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate() };
            } else {
                // Every other key passes its raw string through as the array's only element.
                return new Object[] { value };
            }
        };
    }
}
