/*
 * Exposes three certificate endpoints under /api/certificates, each limited to the Administrator
 * or OAUTH2_USER authority: POST /trust installs a trusted certificate, PUT /local changes the
 * local certificate and GET /local describes the current one. The write endpoints turn request
 * parameters into use-case input, run the interactor and map its exceptions to HTTP statuses
 * through RestControllerException, with localized messages from RestResourceBundle for the
 * local-certificate errors. Results are wrapped in OutputData and returned through
 * createResponseEntity or, for GET, through GetResourceOutputDataLinkBuilder.
 */
package com.velvera.ssm.server.web.rest.cert;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.LocalCertificate;
import com.velvera.ssm.common.net.ssl.LocalCertificateNotFoundException;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.localcert.changelocalcert.ArgumentRequiredException;
import com.velvera.ssm.usecase.localcert.changelocalcert.CertficateRequiredException;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInput;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInteractor;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateInteractorException;
import com.velvera.ssm.usecase.localcert.changelocalcert.ChangeLocalCertificateOutput;
import com.velvera.ssm.usecase.localcert.changelocalcert.EmptyValueFiledException;
import com.velvera.ssm.usecase.localcert.changelocalcert.InvalidCertificateException;
import com.velvera.ssm.usecase.localcert.changelocalcert.InvalidPasswordException;
import com.velvera.ssm.usecase.localcert.changelocalcert.LocalKeyStoreNotFoundException;
import com.velvera.ssm.usecase.localcert.changelocalcert.MultiCertificatesException;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateException;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateInput;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateInteractor;
import com.velvera.ssm.usecase.ssl.InstallTrustCertificateOutput;
import com.velvera.ssm.usecase.ssl.InvalidCertificateFileException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The {@code CertificateController} class installs trusted certificates and
 * reads or changes the local certificate.
 *
 */

@RestController
@RequestMapping("/api/certificates")
public class CertificateController extends AbstractController {

	private static Logger logger = LoggerFactory.getLogger(CertificateController.class);
	
	/**
	 * The trust endpoint's path without the /api prefix that the class mapping adds.
	 */
	public static final String INSTALL_CERT_URL_PREFIX = "/certificates/trust";
	
	@Autowired
	private InstallTrustCertificateInteractor interactor;
	
	@Autowired
	private ChangeLocalCertificateInteractor changeLocalCertificateInteractor;
	
	@Autowired
	private RestResourceBundle restResourceBundle;
    
    @Qualifier("localCertificateStore")
	@Autowired
	private CertificateStore localCertificateStore;

	/**
	 * Either sslCertString or sslCertFile must be given, never both, and alias is required;
	 * prepareFile enforces the first rule with 400 responses before the interactor runs.
	 * InvalidCertificateFileException becomes 400 and InstallTrustCertificateException 500.
	 */
	@PreAuthorize( "hasAnyAuthority('Administrator','OAUTH2_USER')" )
	@PostMapping(value = { "/trust" }
		, produces = { MediaType.APPLICATION_JSON_VALUE, 
			MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<CertificateRestBean>> installCertificate(
			HttpServletRequest request,
			@RequestParam(value = "sslCertString", required = false) String certString,
			@RequestParam(value = "sslCertFile", required = false) MultipartFile certFile,
			@RequestParam(value = "alias", required = true) String alias) {
		logger.debug("Install Certificate - Post /certificates/trust");

		byte[] certByteArr = prepareFile(certString, certFile);
		InstallTrustCertificateInput input = new InstallTrustCertificateInput();
		input.setAlias(alias);
		input.setCertificate(certByteArr);
		
		// The output object is not read afterwards; the response carries fixed text only.
		InstallTrustCertificateOutput output = InstallTrustCertificateOutput.NO_OUTPUT;
		try {
			interactor.execute(input, output);
		} catch(InvalidCertificateFileException e) {			
			throw new RestControllerException(HttpStatus.BAD_REQUEST, 
					e.getMessage(), e);
		} catch (InstallTrustCertificateException e) {			
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
					e.getMessage(), e);
		}

		CertificateRestBean restBean = new CertificateRestBean();
		restBean.setMessage("Installed certificate successfully.");
		
		HttpHeaders headers = new HttpHeaders();
		OutputData<CertificateRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", restBean);
		// The body reports code 200 while the HTTP status is 201 CREATED; no headers are added.
		return createResponseEntity(request, outputData, headers, Collections.emptyMap(), HttpStatus.CREATED);
	}
	
	/**
	 * Both parameters are optional at binding, so a missing file or password is left to the
	 * interactor; its six listed exceptions become 400, LocalKeyStoreNotFoundException 404 and any
	 * other ChangeLocalCertificateInteractorException 500.
	 */
	@PreAuthorize( "hasAnyAuthority('Administrator','OAUTH2_USER')" )
	@PutMapping(value = { "/local" }
		, produces = { MediaType.APPLICATION_JSON_VALUE, 
			MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> changeLocalCertificate(
			HttpServletRequest request,
			@RequestParam(value = CertificateConsts.SSL_CERT_FILE, required = false) MultipartFile certFile,
			@RequestParam(value = CertificateConsts.SSL_KEY_PWD, required = false) String keyPwd) {
		logger.debug("Install Certificate - Post /certificates/local");
		
		ChangeLocalCertificateInput input = new ChangeLocalCertificateInput();
		input.setCertFile(certFile);
		input.setPassword(keyPwd);

		ChangeLocalCertificateOutput output = ChangeLocalCertificateOutput.NO_OUTPUT;

		try {
			changeLocalCertificateInteractor.execute(input, output);
		} catch (MultiCertificatesException | InvalidCertificateException | InvalidPasswordException
				| CertficateRequiredException | ArgumentRequiredException | EmptyValueFiledException e) {
			// The message key is the exception's fully qualified class name; its arguments fill
			// the localized text and are also handed on in the RestControllerException.
			String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
			throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
		} catch (LocalKeyStoreNotFoundException e) {
			String message = restResourceBundle.getMessage(request,  e.getClass().getName());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e);
		} catch (ChangeLocalCertificateInteractorException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// The success text is looked up for this request under CHANGE_LOCAL_CERT_SUCCESS_KEY;
		// headers are null and the link map empty.
		OutputData<ExecuteResultRestBean> outputData = generateSuccessOutput(request,
				 CertificateConsts.CHANGE_LOCAL_CERT_SUCCESS_KEY);

		return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
	}

	@PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
	@GetMapping(value = { "/local" }
		, produces = { MediaType.APPLICATION_JSON_VALUE, 
			MediaType.APPLICATION_XML_VALUE })
	public OutputData<GetLocalCertificateRestBean> getCertificate(HttpServletRequest request) {
		logger.debug("Install Certificate - Get /certificates/local");
		
		LocalCertificate localCertificate;
		try {
			localCertificate = localCertificateStore.getLocalCertificate();
		} catch (com.velvera.ssm.common.net.ssl.LocalKeyStoreNotFoundException | LocalCertificateNotFoundException e) {
			String message = restResourceBundle.getMessage(request, e.getClass().getName());
			throw new RestControllerException(HttpStatus.NOT_FOUND, message, e);
		} catch (Exception e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		GetLocalCertificateRestBean localBean = GetLocalCertificatePresenter.convert(localCertificate);
		OutputData<GetLocalCertificateRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", localBean);

		// The builder receives the output, the inherited resolver and the request, and what it
		// builds is the response body.
		return new GetResourceOutputDataLinkBuilder<GetLocalCertificateRestBean>()
				.setOutput(outputData).setResolver(resolver).setRequest(request).build();
	}
	
	/**
	 * checkCert runs first, so exactly one source is present afterwards: text is used as its UTF-8
	 * bytes, a file as its uploaded bytes, and a failure reading the upload becomes 500.
	 */
	private byte[] prepareFile(String certString, MultipartFile certFile) {
		checkCert(certString, certFile);
		byte[] byteArr = null;

		if (!StringUtil.isEmpty(certString)) {
			byteArr = certString.getBytes(StandardCharsets.UTF_8);
			return byteArr;
		}

		try {
			byteArr = certFile.getBytes();
		} catch (IOException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		return byteArr;
	}
	
	/**
	 * A certString that StringUtil.isEmpty accepts counts as absent. No source gives 400 with a
	 * message that the contents must be provided, both sources a bare Bad request 400; an uploaded
	 * file of zero bytes still passes.
	 */
	private void checkCert(String certString, MultipartFile certFile) {
		if (certFile == null && StringUtil.isEmpty(certString)) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, 
					StringUtil.apendStrings("Bad request", ": ", "The certificate contents must be provided."),
					null);
		}

		if (certFile != null && !StringUtil.isEmpty(certString)) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", null);
		}
	}

	/**
	 * Wraps the text found under i18nKey for this request in a success OutputData with code 200.
	 */
	private OutputData<ExecuteResultRestBean> generateSuccessOutput(HttpServletRequest request,  String i18nKey) {
		
		String message = restResourceBundle.getMessage(request, i18nKey);
		return generateSuccessRestBean(message);
		
	}
	
	private OutputData<ExecuteResultRestBean> generateSuccessRestBean(String message) {
		ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
		resultBean.setMessage(message);
		return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
	}
}
