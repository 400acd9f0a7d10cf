/*
 * Ejects virtual media from a BMC through Redfish. callInternal, run through the
 * AbstractBmcOperationImplementor base, gets a VirtualMediaResourceController from the provider,
 * lists the virtual media members and unmounts from the first one. It logs each step into the
 * inherited log and summary builders and then writes the log to the given file. cleanup records
 * that log file as an artifact.
 */
package com.velvera.ssm.tasks.callable;

import com.intel.podm.client.resources.MembersListResource;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.vm.UnmountIsoRecourse;
import com.velvera.ssm.redfish.vm.VirtualMediaResourceController;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnmountIsoCallable extends AbstractBmcOperationImplementor {
  private static final String VIRTUAL_MEDIA_MEMBER_LIST_EMPTY =
      "No virtual media was found to unmount ISO.";

  protected final RedfishResourceControllerProvider provider;
  protected VirtualMediaResourceController virtualMediaResourceController;

  static final String LOG_PREFIX = "UnmountIsoLog";
  static final String COMMAND_NAME = "Unmount ISO";
  static final String UNMOUNT_ISO_TITLE = ">>> Unmount ISO";
  static final String UNMOUNT_ISO_TITLE_SUCCESS = "Unmount ISO successfully.";
  static final String FILE_NAME = "Unmount ISO successfully.";

  private List<Path> artifactPath;
  private List<String> artifactNames;

  public UnmountIsoCallable(RedfishResourceControllerProvider provider,
      UnmountIsoParams params) {
    super(params.getBmcConfig(), UnmountIsoCallable.COMMAND_NAME, UnmountIsoCallable.LOG_PREFIX);
    this.provider = provider;

    artifactPath = new ArrayList<>();
    artifactNames = new ArrayList<>();
    // fileName is inherited; the artifact name list is fixed at construction, while the path is
    // added only in cleanup.
    artifactNames.add(fileName);
  }

  @Override
  public void callInternal(Path filePath) throws Exception {
    CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, UNMOUNT_ISO_TITLE,
        logBuilder, mSummary);

    // Fetched on every call, so the controller field is null until callInternal runs.
    this.virtualMediaResourceController = this.provider.provide(
        VirtualMediaResourceController.class, bmcConfig);

    String virtualMediaUri = getVirtualMediaUri(logBuilder);
    unmountIsoAndGetUnmountResponse(virtualMediaUri, logBuilder);
    CallableTaskUtil.logTaskInfomationForMultiStringBuidler(UNMOUNT_ISO_TITLE_SUCCESS,
        null, logBuilder, mSummary);
    CallableTaskUtil.logToFile(filePath, logBuilder);
  }

  @Override
  protected void cleanup(Path logFilePath) {
    artifactPath.add(logFilePath);
  }

  private String getVirtualMediaUri(StringBuilder logBuilder)
      throws ResourceRequestException, BMCCommandRequestException {
    final MembersListResource membersListResource;
    try {
      membersListResource = this.virtualMediaResourceController.getVirtualMedia();
    } catch (ResourceNotFoundException ex) {
      // A missing virtual media collection is reported as an unsupported BMC version rather than
      // as a not-found error.
      throw new BMCCommandRequestException("The BMC version is not supported.", ex);
    }

    // An empty member list stops the operation before any unmount request is made.
    if (membersListResource.getMembers().isEmpty()) {
      throw new BMCCommandRequestException(VIRTUAL_MEDIA_MEMBER_LIST_EMPTY);
    }

    // Logs every member URI, though only the first one is used below.
    CallableTaskUtil.logTaskInfomationForMultiStringBuidler(
        Arrays.toString(membersListResource.getMembers().stream().map(i -> i.toUri()).toArray()),
        ">>> Get VirtualMedia ODataId list", logBuilder, mSummary);

    // Always acts on the first member; with two or more media entries, the others are not
    // unmounted by this call.
    return membersListResource.getMembers().get(0).toUri().toString();
  }

  private RedfishResponse<UnmountIsoRecourse> unmountIsoAndGetUnmountResponse(
      String virtualMediaUri, StringBuilder logBuilder) throws ResourceRequestException {
    final RedfishResponse<UnmountIsoRecourse> unmountIsoRecourse = 
        this.virtualMediaResourceController.unmountIso(virtualMediaUri);
    // The response is only logged as JSON and its content is not checked here, so success depends
    // on unmountIso not throwing.
    CallableTaskUtil.logTaskInfomationParseByJson(logBuilder, unmountIsoRecourse,
        ">>> Unmount ISO response");
    return unmountIsoRecourse;
  }

  @Override
  public String getSummary() {
    return mSummary.toString();
  }
}
