/*
 * Serves REST endpoints for site locations under /api/serviceCalls/siteLocations: read one, list,
 * create, replace (PUT), partially update (PATCH) and delete. Each handler fills a use-case input
 * object and calls the matching interactor's execute with an output object, or with
 * NO_INPUT/NO_OUTPUT. It turns the interactor's checked exceptions into RestControllerException
 * with an HTTP status, then wraps the result in OutputData and passes it through a link builder
 * that uses the shared RestURIResolver and the current request. Sites are read back as
 * ContractBean and converted to SiteRestBean. Contact ids travel as one comma-separated string,
 * which is split into a list on writes and joined again on reads.
 */
package com.velvera.ssm.callhome.rest.sitelocation;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.rest.SiteRestBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.InvalidInputException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.DeleteSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationBelongsToDeviceException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.GetSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocation.SiteLocationNotExistException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.getsitelocations.GetSiteLocationsOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.util.ValidationUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/serviceCalls")
public class CallHomeSiteLocationController extends AbstractController {
    /**
     * Used twice after creation: appended to getRestBaseURL() for the absolute Location value, and
     * alone as the relative "siteLocation" link. The trailing slash lets the id be appended
     * directly.
     */
    public static final String SERVICE_CALLS_SITES_URL_PREFIX = "/serviceCalls/siteLocations/";
    private static Logger logger = LoggerFactory.getLogger(CallHomeSiteLocationController.class);

    @Autowired
    private GetSiteLocationInteractor getSiteLocationInteractor;
    @Autowired
    private GetSiteLocationsInteractor getSiteLocationsInteractor;
    @Autowired
    private UpdateSiteLocationInteractor updateSiteLocationInteractor;
    @Autowired
    private CreateSiteLocationInteractor createSiteLocationInteractor;
    @Autowired
    private DeleteSiteLocationInteractor deleteSiteLocationInteractor;
    /**
     * Every link builder in this controller gets this same resolver, together with the request, to
     * build the links in the response.
     */
    @Autowired private RestURIResolver resolver;


    
    //
    // Retrieve a site context by its ID.
    //
    @GetMapping(path = "/siteLocations/{siteLocationID}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<SiteRestBean> getSite(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable ("siteLocationID") String siteLocationID) {
        // The raw path string is passed on unchecked. The interactor reports a malformed id with
        // SiteLocationIdFormatException, which is handled in the catch below.
        GetSiteLocationInput input = new GetSiteLocationInput();
        input.setSiteLocationId(siteLocationID);
        GetSiteLocationOutput output = new GetSiteLocationOutput();
        try {
            getSiteLocationInteractor.execute(input, output);
        } catch (SiteLocationNotExistException | SiteLocationIdFormatException e) {
            // A malformed id and an unknown id both produce 404 with the same message, so the
            // client sees no difference between them.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SiteLocationID)", e);
        } catch (GetSiteLocationException e) {
            // Any other GetSiteLocationException becomes 500 and exposes the interactor's message
            // to the client.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        ContractBean contractBean = output.getSiteLocation();
        // The 200 status is repeated in the body as well as being the HTTP status.
        OutputData<SiteRestBean> outputData = new OutputData<SiteRestBean>(HttpStatus.OK.value(), "success",toSiteRestBean(contractBean));
        return new GetResourceOutputDataLinkBuilder().setOutput(outputData)
                .setResolver(resolver)
                .setRequest(request).build();
    }

    @GetMapping(path = "/siteLocations", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<SiteRestBean> getsites (
            HttpServletRequest request,
            HttpServletResponse response,
            @PageableDefault Pageable pageable) {

        // The list endpoint takes no filter, and the Pageable is not given to the interactor.
        GetSiteLocationsOutput output = new GetSiteLocationsOutput();
        try {
            // NO_INPUT asks for every site, so the whole set is loaded and converted on each
            // request. Paging is applied afterwards by AutoPage over the converted list.
            getSiteLocationsInteractor.execute(GetSiteLocationsInput.NO_INPUT, output);
        } catch (GetSiteLocationsException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        List<ContractBean> contractBeanlist = output.getSiteLocations();
        List<SiteRestBean> siteRestBeanList = contractBeanlist.stream().map(r -> toSiteRestBean(r)).collect(Collectors.toList());
        Page<SiteRestBean> page = new AutoPage<SiteRestBean>(siteRestBeanList, pageable);
        // The "search" relation is excluded from the generated paging links.
        return (new OffsetPageOutputDataLinkBuilder().setOutput(page)
                .setResolver(resolver)
                .setRequest(request).excludeLinks(new String[]{"search"}).build());
    }

    //
    // Add a site
    //
    @PostMapping(path="/siteLocations", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<CreateSiteRestResutBean>>  addSiteWithPost(
            HttpServletRequest request,
            HttpServletResponse response,
            @RequestBody SiteRestBean siteRestBean) {
        // Contact ids stay null when the body omits them; otherwise the comma-separated string is
        // split into a list.
        CreateSiteLocationInput input = generateCreateSiteInputData(siteRestBean);
        CreateSiteLocationOutput output = new CreateSiteLocationOutput();

        try {
            // Both a duplicate company name and an unknown contact id map to 409. Input rejected
            // by the interactor's validation maps to 400 with the interactor's message. Anything
            // else maps to 500.
            createSiteLocationInteractor.execute(input, output);
        } catch (CompanyNameDuplicatedException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
        } catch (ContactNotExistException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
        } catch (InvalidInputException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (CreateSiteLocationException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        CreateSiteRestResutBean result = new CreateSiteRestResutBean();
        // The generated id is turned into text for the body and appended to the base URL plus
        // prefix for Location. For example, id 42 yields base + "/serviceCalls/siteLocations/42".
        result.setSiteLocationId(String.valueOf(output.getSiteLocationId()));
        result.setLocation(
                StringUtil.apendStrings(getRestBaseURL(), SERVICE_CALLS_SITES_URL_PREFIX, output.getSiteLocationId()));

        HttpHeaders headers = new HttpHeaders();
        // The Location header carries the same absolute URL as the body's Location field.
        headers.add(HttpHeaders.LOCATION, result.getLocation());
        OutputData<CreateSiteRestResutBean> outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", result);
        // Uses the inherited createResponseEntity so that the headers, the relative link map and
        // status 201 all reach the client. The create path is the only one here that returns 201
        // and a Location header.
        return createResponseEntity(request, outputData, headers, generateFullSiteLinks(String.valueOf(output.getSiteLocationId())),
                HttpStatus.CREATED);
    }

    //
    // Update a site
    //
    @PutMapping(path = "/siteLocations/{siteLocationID}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateSiteWithPut(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable ("siteLocationID") String siteId,
            @RequestBody SiteRestBean siteRestBean) {
        logger.debug("Update SiteLocation Settings (PUT).");

        // PUT passes verifyAll=true, so all seven fields must be present in the body. PATCH passes
        // false, so absent fields reach the interactor as nulls.
        UpdateSiteLocationInput input = generateUpdateSiteInputData(siteId, siteRestBean, true);
        try {
            // NO_OUTPUT is used because nothing from the update is returned; the response carries
            // a fixed message.
            updateSiteLocationInteractor.execute(input, UpdateSiteLocationOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.CompanyNameDuplicatedException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.ContactNotExistException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.InvalidInputException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationNotExistException |
                com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationIdFormatException e) {
            // As with GET, a malformed or unknown id becomes 404.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SiteLocationID)", e);
        } catch (UpdateSiteLocationException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        // An empty link map means only the links the builder adds on its own appear.
        return createOkResponseEntity(request, generateSiteSuccessOutput("Updated site successfully."), new HashMap<String, String>());
    }

    @PatchMapping(path = "/siteLocations/{siteLocationID}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateSiteWithPatch(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable ("siteLocationID") String siteId,
            @RequestBody SiteRestBean siteRestBean) {
        logger.debug("Update SiteLocation Settings (PATCH).");

        // Identical to the PUT handler except that verifyAll is false, which skips the
        // all-fields-present check.
        UpdateSiteLocationInput input = generateUpdateSiteInputData(siteId, siteRestBean, false);
        try {
            updateSiteLocationInteractor.execute(input, UpdateSiteLocationOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.CompanyNameDuplicatedException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.ContactNotExistException e) {
            throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.InvalidInputException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationNotExistException |
                com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationIdFormatException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SiteLocationID)", e);
        } catch (UpdateSiteLocationException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return createOkResponseEntity(request, generateSiteSuccessOutput("Updated site successfully."), new HashMap<String, String>());
    }

    //
    // DELETE a site
    // Responses:
    //   If the site does not exist, return HTTP OK with success message.
    //   If the site has already been assigned to devices, return HTTP CONFLICT.
    //   If the site has been deleted successfully, return HTTP OK with success message.
    //
    @DeleteMapping(path = "/siteLocations/{siteLocationID}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteSite(
            HttpServletRequest request,
            HttpServletResponse response,
            @PathVariable ("siteLocationID") String siteId) {
        DeleteSiteLocationInput input = new DeleteSiteLocationInput();
        input.setSiteLocationId(siteId);

        // The message is built before the call because it is used both on real success and when
        // the site is missing. The id is echoed exactly as given, even when it is malformed.
        String successMsg = String.format("Site %s was deleted successfully.", siteId);
        try {
            // Exception types are qualified because the get-package versions of these names are
            // imported above.
            deleteSiteLocationInteractor.execute(input, DeleteSiteLocationOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationIdFormatException |
                com.velvera.ssm.callhome.usecase.sitelocationmanagement.deletesitelocation.SiteLocationNotExistException e) {
            // Deletion is idempotent from the client's view. An unknown or malformed id returns
            // the same 200 success body as an actual delete.
            return createOkResponseEntity(request, generateSiteSuccessOutput(successMsg), new HashMap<String, String>());
        } catch (SiteLocationBelongsToDeviceException e) {
            // A site still assigned to a device cannot be removed; the client gets 409 with the
            // interactor's explanation.
            throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        } catch (DeleteSiteLocationException e) {
            // Any other delete failure becomes 500 and carries the interactor's message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return createOkResponseEntity(request, generateSiteSuccessOutput(successMsg), new HashMap<String, String>());
    }

    /**
     * Maps the stored contract record to the REST shape. The site id comes from the contract id,
     * and the contacts are flattened into one string.
     */
    private SiteRestBean toSiteRestBean(ContractBean contractBean) {
        SiteRestBean siteRestBean = new SiteRestBean();
        siteRestBean.setAddress(contractBean.getAddress());
        siteRestBean.setCity(contractBean.getCity());
        siteRestBean.setCompany(contractBean.getCompany());
        siteRestBean.setContactIds(getContactIds(contractBean));
        siteRestBean.setCountry(contractBean.getCountry());
        // String.valueOf turns the contract id into the textual id used in URLs and request paths.
        siteRestBean.setSiteLocationId(String.valueOf(contractBean.getContractId()));
        siteRestBean.setState(contractBean.getState());
        siteRestBean.setZipCode(contractBean.getZipCode());
        return  siteRestBean;
    }

    private String getContactIds(ContractBean contractBean) {
        // getContactsList() must not be null here. Each contact's oid is rendered with toString
        // and joined with "," and no spaces, so oids 3 and 7 give "3,7", and an empty list gives
        // "".
        List<String> contactIds = contractBean.getContactsList().stream().map(contactRef -> contactRef.getOid().toString()).collect(Collectors.toList());
        final String DELIMITER = ",";
        return String.join(DELIMITER, contactIds);
    }

    /**
     * Copies the body fields one-to-one into the create input; no field is required at this layer.
     */
    private CreateSiteLocationInput generateCreateSiteInputData(SiteRestBean siteRestBean) {
        CreateSiteLocationInput input = new CreateSiteLocationInput();
        input.setCompany(siteRestBean.getCompany());
        input.setAddress(siteRestBean.getAddress());
        input.setCity(siteRestBean.getCity());
        input.setState(siteRestBean.getState());
        input.setZipCode(siteRestBean.getZipCode());
        input.setCountry(siteRestBean.getCountry());
        input.setContactOids(splitNullableStringToList(siteRestBean.getContactIds()));
        // Validation is always requested; its failures come back as InvalidInputException and are
        // mapped to 400.
        input.setRunValidation(true);
        return input;
    }

    /**
     * Keeps null as null so that "no contacts given" stays distinct from a list. Otherwise it
     * delegates to splitStringToList.
     */
    private List<String> splitNullableStringToList(String listStr) {
        return listStr == null ? null : splitStringToList(listStr);
    }

    private List<String> splitStringToList(String listStr) {
        if (listStr == null) {
            return null;
        }
        // Splits on ","; how empty items or whitespace are treated is decided by
        // StringUtil.splitWithToken.
        return StringUtil.splitWithToken(listStr, ",");
    }

    private Map<String, String> generateFullSiteLinks(String siteId) {
        Map<String, String> links = new HashMap<String, String>();
        // The link path is relative, with no base URL, unlike the Location header built in
        // addSiteWithPost.
        links.put("siteLocation", SERVICE_CALLS_SITES_URL_PREFIX + siteId);
        return links;
    }

    /**
     * Shared by PUT and PATCH. verifyAll decides whether every field must be non-null before
     * anything is copied into the input.
     */
    private UpdateSiteLocationInput generateUpdateSiteInputData(String siteId, SiteRestBean siteRestBean, boolean verifyAll) {
        UpdateSiteLocationInput input = new UpdateSiteLocationInput();
        input.setSiteLocationId(siteId);
        // Validation is requested for both PUT and PATCH, independent of verifyAll.
        input.setRunValidation(true);

        String tempCompany =  siteRestBean.getCompany();
        String tempAddress = siteRestBean.getAddress();
        String tempCity = siteRestBean.getCity();;
        String tempState = siteRestBean.getState();
        String tempZipCode = siteRestBean.getZipCode();
        String tempCountry = siteRestBean.getCountry();
        String tempContactIds = siteRestBean.getContactIds();

        if (verifyAll) {
            // Contact ids are checked in their raw string form along with the six address fields,
            // so a PUT missing any one of the seven is rejected by ValidationUtil.
            List tempAttributes = Arrays.asList(
                    new Object[]{tempCompany, tempAddress, tempCity, tempState, tempZipCode, tempCountry, tempContactIds});
            ValidationUtil.verifyAttributesAreNonNullForHttpPut(tempAttributes);
        }

        input.setCompany(tempCompany);
        input.setAddress(tempAddress);
        input.setCity(tempCity);
        input.setState(tempState);
        input.setZipCode(tempZipCode);
        input.setCountry(tempCountry);
        // Null contact ids stay null, which is the case only for PATCH, since PUT has already
        // required them.
        input.setContactOids(splitStringToList(tempContactIds));
        return input;
    }

    private OutputData<ExecuteResultRestBean> generateSiteSuccessOutput(String resultBeanMsg) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(resultBeanMsg);
        // Uses the raw OutputData constructor; the body always reports status 200 with "success".
        return new OutputData(HttpStatus.OK.value(), "success", resultBean);
    }

    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(
            HttpServletRequest request,
            OutputData<T> outputData,
            Map<String, String> links) {

        // Every update and delete response is sent with HTTP 200 and built by
        // PostResourceOutputDataLinkBuilder, which adds the given links to the output.
        return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder().setOutput(outputData)
                .setResolver(resolver)
                .createLinks(links)
                .setRequest(request).build(), HttpStatus.OK);
    }
}
