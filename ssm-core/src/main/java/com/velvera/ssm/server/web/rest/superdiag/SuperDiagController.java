/*
 * Receives callbacks about a host's offline diagnostics: uploading a finished result with its
 * report and debug files, and reporting a progress summary. Both endpoints look up the host by OID
 * through hostDao and return 404 for an unknown host. They then reduce the host's IPMI MAC address
 * to lower-case hex without colons and pass it to SuperDiagManager as the key for the job to
 * update. Checked exceptions from building or updating are turned into 500 responses.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.superdiag.DiagResultBean;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.IOException;
import java.util.Locale;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api")
public class SuperDiagController extends AbstractController {

  private static Logger logger = LoggerFactory.getLogger(SuperDiagController.class);

  @Resource(name = "hostDao")
  IHostDao hostDao;

  @Autowired
  SuperDiagManager superDiagManager;

  @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/offlineDiag/diagUpload", method = RequestMethod.POST,
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> uploadDiagResult(
      @Valid @ModelAttribute("diagResultRestBean") DiagResultRestBean diagResultRestBean, @PathVariable("oid") Integer hostOid) {

    try {
      // File details are logged before the host lookup, so they are logged even when the request
      // ends in a 404.
      logDiagResultSource(diagResultRestBean);

      HostBean hostBean = hostDao.getHost(hostOid);
      if (null == hostBean) {
        throw new RestControllerException(HttpStatus.NOT_FOUND,
            "Resource not found (Unknown HostOID)");
      }

      // The request bean, including its uploaded files, is converted to a DiagResultBean. An
      // IOException from this step or from the update gives a 500.
      DiagResultBean bean = DiagResultBeanBuilder.getInstance().build(diagResultRestBean);
      // Example: "AA:BB:CC:00:11:22" becomes "aabbcc001122". Locale.ENGLISH keeps the lower-casing
      // independent of the server's default locale.
      String ipmiMacAddress = hostBean.getIpmiMacAddress().replaceAll(":", "").
          toLowerCase(Locale.ENGLISH);
      superDiagManager.updateJobResult(ipmiMacAddress, bean);

      ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
      resultBean.setMessage("Uploaded SuperDiag file successfully.");

      // The body's status field is 201 while the HTTP status sent is 200.
      OutputData<ExecuteResultRestBean> output = new OutputData<>(HttpStatus.CREATED.value(),
          "success", resultBean);
      return new ResponseEntity<>(output, HttpStatus.OK);
    } catch (IOException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
          e.getMessage(), e);
    }
  }

  @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/offlineDiag/diagProgress", method = RequestMethod.PUT,
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> updateDiagProgress(
      @PathVariable("oid") Integer hostOid,
      @RequestParam(value = "summary", required = true) String summary) {

    try {

      HostBean hostBean = hostDao.getHost(hostOid);
      if (null == hostBean) {
        throw new RestControllerException(HttpStatus.NOT_FOUND,
            "Resource not found (Unknown HostOID)");
      }

      // Because required=true, a missing parameter never gets this far, but an empty string does
      // and gets a 400. The host check runs first, so an unknown host with an empty summary still
      // gets a 404.
      if (summary == null || summary.isEmpty()) {
        throw new RestControllerException(HttpStatus.BAD_REQUEST,
            "Bad request (summary is invalid).");
      }

      // Both request values are logged only after passing through LoggerUtil.convertForLogging.
      // The unconverted summary is what is stored.
      String summaryForLog = LoggerUtil.convertForLogging(summary);
      String hostOidForLog = LoggerUtil.convertForLogging(hostOid);
      logger.info("[HostOID:{}] Rest api get Summary message = {}", hostOidForLog, summaryForLog);

      String ipmiMacAddress = hostBean.getIpmiMacAddress().replaceAll(":", "").
          toLowerCase(Locale.ENGLISH);
      superDiagManager.updateJobProgress(ipmiMacAddress, summary);

      ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
      resultBean.setMessage("Updated SuperDiag progress successfully.");

      OutputData<ExecuteResultRestBean> output =
          new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
      return new ResponseEntity<>(output, HttpStatus.OK);
    } catch (DAOCheckException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR,
          e.getMessage(), e);
    }

  }

  /**
   * Logs only the file parts that are present: their content type, form field name,
   * client-supplied original name and size. File contents are not read here.
   */
  private void logDiagResultSource(DiagResultRestBean diagResultRestBean) {
    final String LOG_SOURCE_TAG = "diag result source : ";
    MultipartFile reportFile = diagResultRestBean.getReportFile();
    if (reportFile != null) {
      logger.info("{}report file content type = {}", LOG_SOURCE_TAG, reportFile.getContentType());
      logger.info("{}report file name = {}", LOG_SOURCE_TAG, reportFile.getName());
      logger.info("{}report file original name = {}", LOG_SOURCE_TAG, reportFile.getOriginalFilename());
      logger.info("{}report file size = {}", LOG_SOURCE_TAG, reportFile.getSize());
    }
    MultipartFile debugFile = diagResultRestBean.getDebugFile();
    if (debugFile != null) {
      logger.info("{}debug file content type = {}", LOG_SOURCE_TAG, debugFile.getContentType());
      logger.info("{}debug file name = {}", LOG_SOURCE_TAG, debugFile.getName());
      logger.info("{}debug file original name = {}", LOG_SOURCE_TAG, debugFile.getOriginalFilename());
      logger.info("{}debug file size = {}", LOG_SOURCE_TAG, debugFile.getSize());
    }
  }
}
