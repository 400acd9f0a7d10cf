/*
 * Accepts a multipart POST with a callhome event's ID, source and version plus an attachment, and
 * stores the attachment under the controller's temp resource path. It then hands all four values
 * to SendCallhomeMailInteractor. The attachment is written to disk before the interactor runs, so
 * a rejected file name or a failed copy ends the request before any mail is attempted. Interactor
 * failures become RestControllerException: 400 for invalid input and 500 for send failures. On
 * success, a fixed message is wrapped in OutputData and returned with status 200 through a link
 * builder.
 */
package com.velvera.ssm.callhome.rest.relayserver;

import com.velvera.ssm.callhome.relayserver.usecase.sendmail.InvalidInputException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailInput;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailInteractor;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailOutput;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api")
public class CallhomeRelayController extends AbstractController{
    /**
     * Text put into the result bean's message on every successful send.
     */
    private static final String SEND_SUCCESS_MSG = "Sent the email successfully.";

    @Autowired
    SendCallhomeMailInteractor sendCallhomeMailInteractor;

    /**
     * Only callers holding the OAUTH2_USER authority reach this method. All four request
     * parameters are required, so Spring rejects a request missing any of them before the body
     * runs.
     */
    @PreAuthorize("hasAnyAuthority('OAUTH2_USER')")
    @PostMapping(value = "/relayServer/serviceCallPackages", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_OCTET_STREAM_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> sendCallhomeEmail(HttpServletRequest request,
        @RequestParam(value = "eventID", required = true) String eventID,
        @RequestParam(value = "eventSource", required = true) String eventSource,
        @RequestParam(value = "version", required = true) String version,
        @RequestParam(value = "attachment", required = true) MultipartFile attachment){

        SendCallhomeMailInput input = new SendCallhomeMailInput();
        input.setEventSource(eventSource);
        input.setVersion(version);
        input.setEventId(eventID);
        // The upload is copied to disk here, outside the try block, so path and copy errors
        // surface as their own RestControllerException instead of going through the interactor's
        // exception mapping.
        File attachFile = multiPartToFile(attachment);
        input.setAttachment(attachFile);
        
        try {
            // NO_OUTPUT is passed because the response depends on nothing the interactor produces;
            // only whether it throws matters.
            sendCallhomeMailInteractor.execute(input, SendCallhomeMailOutput.NO_OUTPUT);
        } catch (InvalidInputException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (SendCallhomeMailException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // The empty map asks for no links beyond those the builder adds on its own.
        return createOkResponseEntity(request, generateSuccessOutput(SEND_SUCCESS_MSG), new HashMap<>());
    }
    
    /**
     * Joins the client-supplied original file name to the temp resource path. Paths.get does not
     * normalise, so a name like ../x.zip yields a path string that still contains the dots.
     * FileUtil.isValidFilePath receives that string and the temp path, and a false result becomes
     * a 400. Otherwise the upload stream is copied to the file and the File is returned; an
     * IOException while reading or copying becomes a 500.
     */
    private File multiPartToFile(MultipartFile multipartFile) {
        File file = Paths.get(getTempResourcePath(), multipartFile.getOriginalFilename()).toFile();
        if (!FileUtil.isValidFilePath(getTempResourcePath(), file.toString())) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Invalid file path", null);
        }
        try {
        	FileUtil.copyFile(multipartFile.getInputStream(), file);
        } catch (IOException e1) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
                    String.format("%s: File not found.", "Bad request"), e1);
        }
        
        return file;
    }
    
    /**
     * Builds the success payload from the numeric 200 status, the literal status text success and
     * a result bean carrying the given message.
     */
    private OutputData<ExecuteResultRestBean> generateSuccessOutput(String resultBeanMsg) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(resultBeanMsg);
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }
    
    /**
     * Adds links to the payload through the resolver inherited from AbstractController and the
     * current request, and always answers with HTTP 200.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData,
            Map<String, String> links) {
        return new ResponseEntity<>(
                new PostResourceOutputDataLinkBuilder<T>().setOutput(outputData).setResolver(resolver)
                        .createLinks(links).setRequest(request).build(),
                HttpStatus.OK);
    }
    
}
