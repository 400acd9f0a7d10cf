/*
 * Exposes customer records for service calls as a REST resource under /api/serviceCalls/customers,
 * with single read, list, create, full and partial update, and delete. Each handler copies the
 * path id or request body into a use-case input object, runs the matching injected interactor, and
 * maps that interactor's checked exceptions to a RestControllerException carrying an HTTP status
 * such as 404, 409, 400 or 500. Successful results are wrapped in OutputData and passed through a
 * link builder that uses the shared RestURIResolver to attach links. The private helpers at the
 * end convert between the comma-separated contactIds string of CustomerRestBean and the list of
 * contact OIDs used by the interactors and CustomerBean.
 */
package com.velvera.ssm.callhome.rest.customer;

import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.rest.CustomerRestBean;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.DuplicateCustIdException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.InvalidInputException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerBelongsToSetupException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.DeleteCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.CustomerIdFormatException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.CustomerNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomer.GetCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersException;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInput;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.getcustomers.GetCustomersOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerOutput;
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
import java.util.Collections;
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
public class CallHomeCustomerController extends AbstractController {
    /**
     * Used only for the debug traces at the start of the PUT, PATCH and DELETE handlers.
     */
    private static Logger logger = LoggerFactory.getLogger(CallHomeCustomerController.class);
    /**
     * Used both after the REST base URL in the Location header of a created customer and on its
     * own as the relative "customer" link. It ends with a slash so the id can be appended
     * directly, e.g. id 42 gives /serviceCalls/customers/42.
     */
    public static final String SERVICE_CALLS_CUSTOMERS_URL_PREFIX = "/serviceCalls/customers/";

    /**
     * Spring injects one interactor per use case. A handler fills an input, passes an output
     * holder or the NO_OUTPUT placeholder, and reads any result back from the holder after execute
     * returns.
     */
    @Autowired
    private GetCustomerInteractor getCustomerInteractor;
    @Autowired
    private GetCustomersInteractor getCustomersInteractor;
    @Autowired
    private CreateCustomerInteractor createCustomerInteractor;
    @Autowired
    private UpdateCustomerInteractor updateCustomerInteractor;
    @Autowired
    private DeleteCustomerInteractor deleteCustomerInteractor;
    /**
     * Shared by every link builder in this class to resolve the URIs placed in response links.
     */
    @Autowired
    private RestURIResolver resolver;

    @GetMapping(path = "/customers/{customerID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public OutputData<CustomerRestBean> getCustomer(HttpServletRequest request, HttpServletResponse response, @PathVariable("customerID") String customerID) {
        // The raw path string reaches the interactor without parsing, so a malformed id surfaces
        // as CustomerIdFormatException rather than as a binding error.
        GetCustomerInput input = new GetCustomerInput();
        input.setCustomerId(customerID);
        GetCustomerOutput output = new GetCustomerOutput();
        try {
            this.getCustomerInteractor.execute(input, output);
        } catch (CustomerNotExistException | CustomerIdFormatException customerNotExistException) {
            // A malformed id and an unknown id both answer 404 with the same message, so the
            // client cannot tell the two apart.
            throw new RestControllerException(HttpStatus.NOT_FOUND,"Resource not found (Unknown CustomerID)",customerNotExistException);
        } catch (GetCustomerException getCustomerException) {
            // Any other failure in the use case becomes a 500 that carries the interactor's own
            // message and keeps the cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,getCustomerException.getMessage(),getCustomerException);
        }
        // The interactor fills output in place, so the customer is read only after execute has
        // returned without throwing.
        CustomerBean customerBean = output.getCustomer();
        OutputData<CustomerRestBean> outputData = new OutputData<>(HttpStatus.OK.value(),"success", toCustomerRestBean(customerBean));
        // GetResourceOutputDataLinkBuilder combines the body with links resolved from the incoming
        // request.
        return new GetResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver).setRequest(request).build();
    }

    @GetMapping(path = "/customers", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<CustomerRestBean> getCustomers(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable) {
        GetCustomersOutput output = new GetCustomersOutput();
        try {
            // The full customer list is fetched with no filter or limit; the requested page and
            // size are not passed to the interactor.
            this.getCustomersInteractor.execute(GetCustomersInput.NO_INPUT, output);
        } catch (GetCustomersException getCustomersException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,getCustomersException.getMessage(),getCustomersException);
        }
        List<CustomerBean> customerBeanlist = output.getCustomers();
        // Every customer is converted, contact OIDs included, before any paging happens.
        List<CustomerRestBean> customerRestBeanList = customerBeanlist.stream().map(this::toCustomerRestBean).collect(Collectors.toList());
        // The Pageable is handed to AutoPage together with the complete converted list;
        // @PageableDefault supplies Spring's default page 0 and size 10 when the request gives
        // none.
        Page<CustomerRestBean> page = new AutoPage<>(customerRestBeanList, pageable);

        // The offset-page builder derives paging links from the request, and the "search" link is
        // left out because this endpoint has no search.
        return new OffsetPageOutputDataLinkBuilder()
                .setOutput(page)
                .setResolver(resolver)
                .setRequest(request)
                .excludeLinks("search")
                .build();
    }

    @PostMapping(path = "/customers", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<CreateCustomerRestResultBean>> addCustomerWithPost(HttpServletRequest request, HttpServletResponse response, @RequestBody CustomerRestBean customerRestBean) {

        // Optional fields missing from the body become empty strings here, before the interactor
        // runs its validation.
        final CreateCustomerInput input = generateCreateCustomerData(customerRestBean);
        CreateCustomerOutput output = new CreateCustomerOutput();
        try {
            this.createCustomerInteractor.execute(input, output);
        } catch (CompanyNameDuplicatedException companyNameDuplicatedException) {
            // Failures map as follows: a duplicated company name, an unknown contact or a
            // duplicated customer id give 409, invalid input gives 400, and anything else from the
            // use case gives 500.
            throw new RestControllerException(HttpStatus.CONFLICT,"Company already exists.",companyNameDuplicatedException);
        } catch (InvalidInputException invalidInputException) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,invalidInputException.getMessage(),invalidInputException);
        } catch (ContactNotExistException contactNotExistException) {
            throw new RestControllerException(HttpStatus.CONFLICT,"ContactID does not exist.");
        }  catch (DuplicateCustIdException duplicateCustIdException) {
            throw new RestControllerException(HttpStatus.CONFLICT,duplicateCustIdException.getMessage(),duplicateCustIdException);
        } catch (CreateCustomerException createCustomerException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,createCustomerException.getMessage(),createCustomerException);
        }

        CreateCustomerRestResultBean resultBean = new CreateCustomerRestResultBean();
        // The new id from the interactor is turned into a string with String.valueOf for the
        // result body, the Location value and the relative link.
        resultBean.setCustomerId( String.valueOf(output.getCustomerId()) );
        // The absolute URL is getRestBaseURL() followed by the prefix and the id, so for id 42 it
        // ends in /serviceCalls/customers/42.
        resultBean.setLocation( StringUtil.apendStrings(getRestBaseURL(), SERVICE_CALLS_CUSTOMERS_URL_PREFIX, output.getCustomerId()) );

        HttpHeaders headers = new HttpHeaders();
        // The same absolute URL is sent both as the Location header and as the location field of
        // the body.
        headers.add(HttpHeaders.LOCATION, resultBean.getLocation() );

        OutputData<CreateCustomerRestResultBean> outputData = new OutputData<>(HttpStatus.CREATED.value(),"success", resultBean);
        // Answers 201 through the inherited createResponseEntity, adding the relative "customer"
        // link built from the same id.
        return createResponseEntity(request, outputData, headers, generateFullCustomerLinks(String.valueOf(output.getCustomerId())), HttpStatus.CREATED);
    }

    @PutMapping(path = "/customers/{customerID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateCustomerWithPut(HttpServletRequest request, HttpServletResponse response, @PathVariable("customerID") String customerId, @RequestBody CustomerRestBean customerRestBean) {
        logger.debug("Update Service Call Settings (PUT).");
        // verifyAll set to true sends all seven attributes, contactIds included, to
        // ValidationUtil's non-null check for PUT before the input is filled.
        UpdateCustomerInput input = generateUpdateCustomerData(customerId, customerRestBean, true);
        // For PUT the contact OIDs are always set; a null contactIds would become an empty list in
        // splitStringToList.
        setupContactOids(input, customerRestBean.getContactIds());
        try {
            this.updateCustomerInteractor.execute(input, UpdateCustomerOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CompanyNameDuplicatedException companyNameDuplicatedException) {
            throw new RestControllerException(HttpStatus.CONFLICT,"Company is duplicated.",companyNameDuplicatedException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.InvalidInputException invalidInputException) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,invalidInputException.getMessage(),invalidInputException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.ContactNotExistException contactNotExistException) {
            throw new RestControllerException(HttpStatus.CONFLICT,"ContactID does not exist.",contactNotExistException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerNotExistException | com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerIdFormatException customerNotExistException) {
            // As in getCustomer, an unknown id and a malformed id both answer 404 with one
            // message.
            throw new RestControllerException(HttpStatus.NOT_FOUND,"Resource not found (Unknown CustomerID)",customerNotExistException);
        } catch (UpdateCustomerException updateCustomerException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,updateCustomerException.getMessage(),updateCustomerException);
        }
        // Replies 200 with a fixed success message and an empty map of extra links.
        return createOkResponseEntity(request, generateCustomerSuccessOutput("Updated customer successfully."), new HashMap<>());
    }

    @PatchMapping(path = "/customers/{customerID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> updateCustomerWithPatch(HttpServletRequest request, HttpServletResponse response, @PathVariable("customerID") String customerId, @RequestBody CustomerRestBean customerRestBean) {
        logger.debug("Update Service Call Settings (Patch).");
        // verifyAll set to false skips the non-null check, so fields absent from a PATCH body
        // reach the interactor as null.
        UpdateCustomerInput input = generateUpdateCustomerData(customerId, customerRestBean, false);
        String contactIds = customerRestBean.getContactIds();
        // Contact OIDs are set only when contactIds is present. An absent field leaves the input's
        // contact list unset, while an empty string is still passed on to be split.
        if (contactIds != null) {
            setupContactOids(input, contactIds);
        }
        try {
            this.updateCustomerInteractor.execute(input, UpdateCustomerOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CompanyNameDuplicatedException companyNameDuplicatedException) {
            throw new RestControllerException(HttpStatus.CONFLICT,"Company is duplicated.",companyNameDuplicatedException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.InvalidInputException invalidInputException) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST,invalidInputException.getMessage(),invalidInputException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.ContactNotExistException contactNotExistException) {
            throw new RestControllerException(HttpStatus.CONFLICT,"ContactID does not exist.",contactNotExistException);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerNotExistException | com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerIdFormatException customerNotExistException) {
            throw new RestControllerException(HttpStatus.NOT_FOUND,"Resource not found (Unknown CustomerID)",customerNotExistException);
        } catch (UpdateCustomerException updateCustomerException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,updateCustomerException.getMessage(),updateCustomerException);
        }
        return createOkResponseEntity(request, generateCustomerSuccessOutput("Updated customer successfully."), new HashMap<>());
    }

    @DeleteMapping(path = "/customers/{customerID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteCustomer(HttpServletRequest request, HttpServletResponse response, @PathVariable("customerID") String customerId) {
        logger.debug("delete Service Call Settings.");
        DeleteCustomerInput input = new DeleteCustomerInput();
        input.setCustomerId(customerId);
        // The message is built before execution so the success branch and the unknown-customer
        // branch reply with identical text.
        final String successMsg = String.format("Customer %s was deleted successfully.",customerId);
        try {
            this.deleteCustomerInteractor.execute(input, DeleteCustomerOutput.NO_OUTPUT);
        } catch (com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerNotExistException | com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer.CustomerIdFormatException customerNotExistException) {
            // return 200 if unknown elements
            return createOkResponseEntity(request, generateCustomerSuccessOutput(successMsg), new HashMap<>());
        } catch (CustomerBelongsToSetupException customerBelongsToSetupException) {
            // A customer still tied to a setup is refused with 409 and the interactor's message.
            throw new RestControllerException(HttpStatus.CONFLICT,customerBelongsToSetupException.getMessage(),customerBelongsToSetupException);
        } catch (DeleteCustomerException deleteCustomerException) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,deleteCustomerException.getMessage(),deleteCustomerException);
        }
        // Normal completion returns the same 200 body as the unknown-customer branch above.
        return createOkResponseEntity(request, generateCustomerSuccessOutput(successMsg), new HashMap<>());
    }

    // ---- Utility methods ---

    private OutputData<ExecuteResultRestBean> generateCustomerSuccessOutput(String resultBeanMsg) {
        // Shared success body for PUT, PATCH and DELETE: status code 200, status text "success"
        // and the given message.
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(resultBeanMsg);
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }

    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
        // Builds the body through PostResourceOutputDataLinkBuilder from the output, the extra
        // links and the request, then sends it with status 200. Every caller here passes an empty
        // map.
        return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver).createLinks(links).setRequest(request).build(),
                HttpStatus.OK);
    }

    private CreateCustomerInput generateCreateCustomerData(CustomerRestBean customerRestBean) {
        CreateCustomerInput input = new CreateCustomerInput();

        String tempCompany = customerRestBean.getCompany();
        String tempAddress = customerRestBean.getAddress();
        String tempCity = customerRestBean.getCity();
        String tempState = customerRestBean.getState();
        String tempZipCode = customerRestBean.getZipCode();
        String tempCountry = customerRestBean.getCountry();
        String tempContactIds = customerRestBean.getContactIds();
        // Every optional field except company defaults to an empty string; company is copied as
        // received, even when null, and the interactor's validation decides on it.
        if (tempAddress == null) {
            tempAddress = "";
        }
        if (tempCity == null) {
            tempCity = "";
        }
        if (tempState == null) {
            tempState = "";
        }
        if (tempZipCode == null) {
            tempZipCode = "";
        }
        if (tempCountry == null) {
            tempCountry = "";
        }
        // contactIds also defaults to an empty string, so splitStringToList hands it to
        // StringUtil.splitWithToken instead of taking its null branch.
        if (tempContactIds == null) {
            tempContactIds = "";
        }
        input.setCompany(tempCompany);
        input.setAddress(tempAddress);
        input.setCity(tempCity);
        input.setState(tempState);
        input.setZipCode(tempZipCode);
        input.setCountry(tempCountry);
        input.setContactOids(splitStringToList(tempContactIds));
        // Validation is requested so the interactor checks the input, and its
        // InvalidInputException becomes a 400 in addCustomerWithPost.
        input.setRunValidation(true);

        return input;
    }

    private UpdateCustomerInput generateUpdateCustomerData(String customerId, CustomerRestBean customerRestBean, boolean verifyAll) {
        UpdateCustomerInput input = new UpdateCustomerInput();
        input.setCustomerId(customerId);
        // Validation is turned on for both PUT and PATCH; only the extra non-null check depends on
        // verifyAll.
        input.setRunValidation(true);

        String tempCompany = customerRestBean.getCompany();
        String tempAddress = customerRestBean.getAddress();
        String tempCity = customerRestBean.getCity();
        String tempState = customerRestBean.getState();
        String tempZipCode = customerRestBean.getZipCode();
        String tempCountry = customerRestBean.getCountry();
        String tempContactIds = customerRestBean.getContactIds();

        if (verifyAll) {
            // Arrays.asList keeps null elements, so the list holds one slot per attribute for the
            // check to inspect.
            List<Object> attributes = Arrays.asList(tempCompany, tempAddress, tempCity, tempState, tempZipCode, tempCountry, tempContactIds);
            ValidationUtil.verifyAttributesAreNonNullForHttpPut(attributes);
        }

        // Unlike the create path, no empty-string defaults are applied, and contactIds is not
        // copied here; each caller sets it through setupContactOids so PATCH can skip it.
        input.setCompany(tempCompany);
        input.setAddress(tempAddress);
        input.setCity(tempCity);
        input.setState(tempState);
        input.setZipCode(tempZipCode);
        input.setCountry(tempCountry);

        return input;
    }

    private void setupContactOids(UpdateCustomerInput input, String contactIds) {
        // Shared by PUT and PATCH so both split contact ids the same way as the create path.
        input.setContactOids(splitStringToList(contactIds));
    }

    private List<String> splitStringToList(String listStr) {
        // A null string gives an immutable empty list; any other string, even an empty one, goes
        // to StringUtil.splitWithToken with a comma token, the reverse of getContactIds.
        if (listStr == null) {
            return Collections.emptyList();
        }
        return StringUtil.splitWithToken(listStr, ",");
    }

    private CustomerRestBean toCustomerRestBean(CustomerBean customerBean) {
        CustomerRestBean customerRestBean = new CustomerRestBean();
        customerRestBean.setAddress(customerBean.getAddress());
        customerRestBean.setCity(customerBean.getCity());
        customerRestBean.setCompany(customerBean.getCompany());
        // The contact list is flattened into one comma-separated string so the REST bean carries
        // it in the same form clients send back.
        customerRestBean.setContactIds(getContactIds(customerBean));
        customerRestBean.setCountry(customerBean.getCountry());
        // The id is converted with String.valueOf, matching the string form used in the path and
        // the Location URL.
        customerRestBean.setCustomerId(String.valueOf(customerBean.getCustomerId()));
        customerRestBean.setState(customerBean.getState());
        customerRestBean.setZipCode(customerBean.getZipCode());
        return customerRestBean;
    }

    private Map<String, String> generateFullCustomerLinks(String customerId) {
        Map<String, String> links = new HashMap<>();
        // Only the relative path is stored here, without getRestBaseURL(), unlike the Location
        // header; for id 42 the value is /serviceCalls/customers/42.
        links.put("customer", SERVICE_CALLS_CUSTOMERS_URL_PREFIX + customerId );
        return links;
    }

    private String getContactIds(CustomerBean customerBean) {
        // Each contact's OID is turned into a string and the results are joined with commas, e.g.
        // OIDs 3 and 7 give "3,7". A customer with no contacts gives an empty string, because
        // String.join on an empty list returns "".
        List<String> contactIds = customerBean.getContactsList().stream()
                .map( contactRef -> contactRef.getOid().toString() )
                .collect( Collectors.toList() );
        final String DELIMITER = ",";
        return String.join(DELIMITER, contactIds);
    }
}
