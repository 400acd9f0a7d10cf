/*
 * Serves REST endpoints under /api/serviceCalls/recipients to read, list, create, replace, partly
 * update and delete call-home recipients. Each handler builds a use-case input from the path and
 * body and runs the matching interactor. It then turns that use case's exceptions into HTTP
 * statuses by throwing RestControllerException. Results are wrapped in OutputData and passed
 * through a link builder that shares the injected RestURIResolver. Contact ids travel as one
 * comma-separated string in RecipientRestBean: they are split into a list on the way in and joined
 * with the same comma on the way out.
 */
package com.velvera.ssm.callhome.rest.recipient;

import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.rest.RecipientRestBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.InvalidInputException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientBelongsToSetupException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.RecipientIdFormatException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.RecipientNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.DuplicateCompanyNameException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.InvalidUpdateRecipientInputException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.RecipientIdNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientOutput;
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
@RequestMapping("/api/serviceCalls")
public class CallHomeRecipientController extends AbstractController {

    /**
     * The trailing slash lets an id be appended directly, e.g. id 42 gives
     * /serviceCalls/recipients/42. The create handler prefixes it with getRestBaseURL() for the
     * Location value, while the "recipient" link uses it alone as a relative path.
     */
    public static final String SERVICE_CALLS_RECIPIENT_URL_PREFIX = "/serviceCalls/recipients/";

    private static Logger logger = LoggerFactory.getLogger(CallHomeRecipientController.class); 

    /**
     * There is one interactor per use case. Every handler calls execute(input, output), and only
     * the get and create handlers read anything back from the output.
     */
    @Autowired
    private GetRecipientInteractor		  getRecipientInteractor;
	
	@Autowired
	private GetRecipientsInteractor		  getRecipientsInteractor;
	
	@Autowired
	private UpdateRecipientInteractor	  updateRecipientInteractor;
	
	@Autowired
	private CreateRecipientInteractor	  createRecipientInteractor;
	
	@Autowired
	private DeleteRecipientInteractor	  deleteRecipientInteractor;
	
	/**
	 * This one resolver is handed to every link builder below, so all responses resolve their
	 * links the same way.
	 */
	@Autowired
    private RestURIResolver				  resolver;
    
	/**
	 * The path id is passed on as a raw string, and the interactor checks its format. A malformed
	 * id and an unknown id both end as the same 404 message, so clients cannot tell them apart.
	 */
	@GetMapping(path="/recipients/{recipientID}", produces={"application/json","application/xml"})
	public OutputData<RecipientRestBean> getRecipient(HttpServletRequest request, HttpServletResponse response, @PathVariable("recipientID") String recipientID) {
		logger.debug("Get Service Call Recipient.");
		
        GetRecipientInput input = new GetRecipientInput();
        input.setRecipientId(recipientID);
        
        // The interactor fills this object during execute, and getRecipient() is read from it only
        // after execute returns normally.
        GetRecipientOutput output = new GetRecipientOutput();
        
        try {
        	getRecipientInteractor.execute(input, output);
        } catch (RecipientNotExistException | RecipientIdFormatException e) {
        	throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown RecipientID)", e);
        } catch (GetRecipientException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
		RecipientBean recipientBean = output.getRecipient();
				
		OutputData<RecipientRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", toRecipientRestBean(recipientBean));
        return new GetResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver).setRequest(request).build();
	}
	
	@GetMapping(path="/recipients", produces={"application/json","application/xml"})
	public PageOutputData<RecipientRestBean> getRecipients(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable) {
		logger.debug("Get Service Call Recipients - Get /serviceCalls/recipients");
		
		GetRecipientsOutput output = new GetRecipientsOutput();
		
        try {
        	getRecipientsInteractor.execute(GetRecipientsInput.NO_INPUT, output);
        } catch (GetRecipientsException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
		
		List<RecipientBean> recipientBeanList = output.getRecipients();
		
		// Each bean is converted through toRecipientRestBean, which reads
		// getContactsList().stream(), so every returned recipient must carry a non-null contact
		// list.
		List<RecipientRestBean> recipientRestBeanList = recipientBeanList.stream()
        									.map(this::toRecipientRestBean)
        									.collect(Collectors.toList());
		
		Page<RecipientRestBean> page = new AutoPage<RecipientRestBean>(recipientRestBeanList, pageable); 
		// The "search" link is left out of the page output's links, and the rest are built from
		// the page, resolver and request.
		return new OffsetPageOutputDataLinkBuilder().setOutput(page).setResolver(resolver).setRequest(request).excludeLinks(new String[]{"search"}).build();
	}
	
	/**
	 * Creation runs with validation switched on. A duplicate company name and an unknown contact
	 * id both give 409, invalid input gives 400, and any other create failure gives 500. On
	 * success the response is 201 with the new id and location in both the body and a Location
	 * header.
	 */
	@PostMapping(path="/recipients", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<CreateRecipientRestResutBean>> addRecipientWithPost(HttpServletRequest request, 
			HttpServletResponse response, @RequestBody RecipientRestBean recipientRestBean)
	{
		logger.debug("Create Service Call Recipient - Post /serviceCalls/recipients");
		
		CreateRecipientInput input = generateCreateRecipientInputData(recipientRestBean);
        CreateRecipientOutput output = new CreateRecipientOutput();
        try {
        	createRecipientInteractor.execute(input, output);
        } catch (CompanyNameDuplicatedException e) {
        	throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
        } catch (ContactNotExistException e) {
        	throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
        } catch (InvalidInputException e) {
        	throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (CreateRecipientException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        
        CreateRecipientRestResutBean result = new CreateRecipientRestResutBean();
        // The id from the output is turned into text with String.valueOf, so a numeric id 42
        // becomes "42" in the body.
        result.setRecipientId(String.valueOf(output.getRecipientId()));
        
        // The absolute location joins the REST base URL, the prefix and the new id. It is stored
        // in the result so that the header below reuses exactly the same value.
        result.setLocation(StringUtil.apendStrings(getRestBaseURL(), SERVICE_CALLS_RECIPIENT_URL_PREFIX, output.getRecipientId()));
		
		HttpHeaders headers = new HttpHeaders();
		headers.add("Location", result.getLocation());
		
		OutputData<CreateRecipientRestResutBean> outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", result);
		
        // The links map holds only the relative "recipient" path. Unlike the Location value, it
        // carries no base URL, and the resolver and builder are left to handle it.
        return createResponseEntity(request, outputData, headers, generateFullRecipientLinks(String.valueOf(output.getRecipientId())), HttpStatus.CREATED);
    }

	/**
	 * PUT passes verifyAll=true, so all seven body values (company, address, city, state, zip
	 * code, country and contact ids) go through the PUT non-null check before the input is built.
	 * Apart from that, the error mapping matches PATCH.
	 */
	@PutMapping(path="/recipients/{recipientID}", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateRecipientWithPut(HttpServletRequest  request,
																	HttpServletResponse response,
																	@PathVariable("recipientID") String recipientId,
																	@RequestBody RecipientRestBean recipientRestBean) 
	{
		logger.debug("Update Service Call Recipient (PUT).");
		UpdateRecipientInput input = generateUpdateInputData(recipientId,recipientRestBean,true);
		
		try {
			updateRecipientInteractor.execute(input, UpdateRecipientOutput.NO_OUTPUT);
		} catch (RecipientIdNotExistException | com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.RecipientIdFormatException e) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown RecipientID)", e);
		} catch (DuplicateCompanyNameException e) {
			throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
		} catch (com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.ContactNotExistException e) {
			throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
		} catch (InvalidUpdateRecipientInputException e) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (UpdateRecipientException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

		// Success always returns 200 with a fixed message and an empty links map, and nothing from
		// the interactor's result goes into the response.
		return createOkResponseEntity(request, generateRecipientSuccessOutput("Updated recipient successfully."), new HashMap<>());
	}
	
    /**
     * PATCH passes verifyAll=false, so fields missing from the body reach the interactor as null.
     * A missing contactIds value is never set on the input at all.
     */
    @PatchMapping(path="/recipients/{recipientID}", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<ExecuteResultRestBean>> updateRecipientWithPatch(HttpServletRequest  request,
			HttpServletResponse response,
			@PathVariable("recipientID") String recipientId,
			@RequestBody RecipientRestBean recipientRestBean)
    {
        logger.debug("Update Service Call Recipient (PATCH).");
        UpdateRecipientInput input = generateUpdateInputData(recipientId,recipientRestBean,false);

        try {
        	updateRecipientInteractor.execute(input, UpdateRecipientOutput.NO_OUTPUT);
        } catch (RecipientIdNotExistException | com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.RecipientIdFormatException e) {
        	throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown RecipientID)", e);
        } catch (DuplicateCompanyNameException e) {
        	throw new RestControllerException(HttpStatus.CONFLICT, "Company already exists.", e);
        } catch (com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.ContactNotExistException e) {
        	throw new RestControllerException(HttpStatus.CONFLICT, "ContactID does not exist.", e);
        } catch (InvalidUpdateRecipientInputException e) {
        	throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (UpdateRecipientException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
          
        return createOkResponseEntity(request, generateRecipientSuccessOutput("Updated recipient successfully."), new HashMap<>());
    }
	
	@DeleteMapping(path="/recipients/{recipientID}", produces={"application/json", "application/xml"})
	public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteRecipient( HttpServletRequest request,
																	HttpServletResponse response,
																	@PathVariable("recipientID") String recipientId)
	{
		logger.debug("Delete Service Call Recipient.");
		
		// the recipient can be deleted if the recipient is no more used.
		// return 409 if the setup exists.
		
		DeleteRecipientInput input = new DeleteRecipientInput();
		input.setRecipientId(recipientId);
		// The message is built before execute because both success paths below return it. For
		// example, id "7" gives "Recipient 7 was deleted successfully."
		String successMsg = String.format("Recipient %s was deleted successfully.", recipientId);
		
		try {
			deleteRecipientInteractor.execute(input, DeleteRecipientOutput.NO_OUTPUT);
		} catch(com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientIdFormatException | com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientNotExistException e) {
			// A malformed or unknown id is reported as a successful delete. This makes a repeated
			// DELETE of the same id get the same 200 response instead of a 404.
			return createOkResponseEntity(request, generateRecipientSuccessOutput(successMsg), new HashMap<>());
		} catch (RecipientBelongsToSetupException e) {
			throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
        } catch (DeleteRecipientException e) {
        	throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
		
		return createOkResponseEntity(request, generateRecipientSuccessOutput(successMsg), new HashMap<>());
	}
	
	/**
	 * Produces one entry, "recipient", mapped to the prefix plus the id, e.g. "42" gives
	 * /serviceCalls/recipients/42.
	 */
	private Map<String, String> generateFullRecipientLinks(String recipientId) {
		Map<String, String> links = new HashMap<>();
		links.put("recipient", SERVICE_CALLS_RECIPIENT_URL_PREFIX + recipientId);
		return links;
	}
	
	/**
	 * Shared by update and delete. It wraps a free-text message in ExecuteResultRestBean with
	 * status code 200 and "success".
	 */
	private OutputData<ExecuteResultRestBean> generateRecipientSuccessOutput(String resultBeanMsg) {
		ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
		resultBean.setMessage(resultBeanMsg);
		return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
	}
	
	/**
	 * The HTTP status is always 200 whatever the OutputData's code says. The links map goes to the
	 * builder's createLinks, so callers that need no links pass an empty map.
	 */
	private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
		return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder().setOutput(outputData).setResolver(resolver).createLinks(links).setRequest(request).build(), HttpStatus.OK);
	}
	
	/**
	 * Copies the six address fields one-to-one. Contact ids use the null-safe splitter, so an
	 * absent contactIds stays null instead of becoming a list.
	 */
	private CreateRecipientInput generateCreateRecipientInputData(RecipientRestBean recipientBean)							
	{
		final CreateRecipientInput input = new CreateRecipientInput();
		
		input.setCompany(recipientBean.getCompany());
		input.setAddress(recipientBean.getAddress());
		input.setCity(recipientBean.getCity());
		input.setState(recipientBean.getState());
		input.setZipCode(recipientBean.getZipCode());
		input.setCountry(recipientBean.getCountry());
		
		input.setContactOids(splitNullableStringToList(recipientBean.getContactIds()));
		
		input.setRunValidation(true);
		
		return input;
	}

	/**
	 * Builds the same input for PUT and PATCH. The verifyAll flag only decides whether the seven
	 * body values are checked for null before being copied.
	 */
	private UpdateRecipientInput generateUpdateInputData(String recipientId, RecipientRestBean recipientRestBean, boolean verifyAll) {
		final UpdateRecipientInput input = new UpdateRecipientInput();
		input.setRecipientId(recipientId);
		input.setRunValidation(true);
		
		String tempCompany = recipientRestBean.getCompany();
		
		String tempAddress = recipientRestBean.getAddress();
		String tempCity = recipientRestBean.getCity();
		String tempState = recipientRestBean.getState();
		
		String tempZipCode = recipientRestBean.getZipCode();
		String tempCountry = recipientRestBean.getCountry();
		
		String tempContactIds = recipientRestBean.getContactIds();

		// Arrays.asList is used here because it accepts null elements, which lets ValidationUtil
		// receive the missing values it is meant to detect.
		if(verifyAll) {
			List<Object> attributes = Arrays.asList(tempCompany, tempAddress, tempCity, tempState, 
					  								tempZipCode, tempCountry,tempContactIds);
			ValidationUtil.verifyAttributesAreNonNullForHttpPut(attributes);
		}
		
		input.setCompany(tempCompany);
		
		input.setAddress(tempAddress);
		input.setCity(tempCity);
		input.setState(tempState);
		
		input.setZipCode(tempZipCode);
		input.setCountry(tempCountry);
		
		// When contactIds is absent, setContactOids is never called, so the input's contact list
		// keeps whatever default UpdateRecipientInput has.
		if(tempContactIds != null) {
			input.setContactOids(splitStringToList(tempContactIds));
		}
		
		input.setRunValidation(true);
		return input;
	}

	/**
	 * Splits on the same comma that getContactIds uses when joining, so contact ids read from a
	 * response can be sent back in the same form.
	 */
	private List<String> splitStringToList(String listStr) {
		return StringUtil.splitWithToken(listStr, ",");
	}
	
    private List<String> splitNullableStringToList(String listStr) {
    	// A null string is returned as null so callers can tell "no contacts given" apart from a
    	// given value.
    	return (listStr == null) ? null : splitStringToList(listStr);
    }
    
    /**
     * Used only when joining contact ids for responses. The splitting side passes its own ","
     * literal, so the two must be kept equal.
     */
    private static final String DELIMITER = ",";
	
	/**
	 * Converts a stored recipient into the response shape, with the id turned into text by
	 * String.valueOf and the contacts collapsed into one string.
	 */
	private RecipientRestBean toRecipientRestBean(RecipientBean recipientBean) {
		RecipientRestBean recipientRestBean = new RecipientRestBean();
		recipientRestBean.setAddress(recipientBean.getAddress());
		recipientRestBean.setCity(recipientBean.getCity());
		recipientRestBean.setCompany(recipientBean.getCompany());
		recipientRestBean.setContactIds(getContactIds(recipientBean));
		recipientRestBean.setCountry(recipientBean.getCountry());
		recipientRestBean.setRecipientId(String.valueOf(recipientBean.getRecipientId()));
		recipientRestBean.setState(recipientBean.getState());
		recipientRestBean.setZipCode(recipientBean.getZipCode());
		return recipientRestBean;
	}

	/**
	 * Takes each contact reference's oid as text and joins them with DELIMITER. For example, oids
	 * 3 and 5 give "3,5". A null oid on any reference would fail at toString().
	 */
	private String getContactIds(RecipientBean recipientBean) {
		List<String> contactIds = recipientBean.getContactsList().stream()
				.map(contactRef -> contactRef.getOid().toString()).collect(Collectors.toList());
		 return String.join(DELIMITER, contactIds);
	}
}
