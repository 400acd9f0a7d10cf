/*
 * Creates a new setup from a CreateSetupInput inside one Spring transaction that rolls back on any
 * Throwable. execute converts the input into a Setup with a freshly generated integer ID and
 * rejects it if that ID or its name already exists. It then obtains a server model context
 * adapter, optionally validates host groups, hosts, customer and recipients, and creates devices
 * for the combined host IDs before saving the setup. Once the setup is saved, change listeners get
 * a CREATE event and the new ID is written to the output. Failures surface as CreateSetupException
 * or its Conflict and InvalidInput subtypes, and any other exception is wrapped.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.impl;

import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.dao.BaseModelChangeSubject;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorInput;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreatorOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.ConflictSetupManagementException;
import com.velvera.ssm.callhome.usecase.setupmanagement.InvalidSetupInputException;
import com.velvera.ssm.callhome.usecase.setupmanagement.SetupManagementUtil;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.ConflictCreateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.InvalidCreateSetupInputException;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Extending BaseModelChangeSubject supplies notifyEvent, which is used to announce each created
 * setup.
 */
public class CreateSetupInteractorImpl extends BaseModelChangeSubject
    implements CreateSetupInteractor {

  /**
   * All collaborators are final and come only from the constructor, which stores them without null
   * checks.
   */
  private final ISetupDao setupDao;
  private final ICustomerDao customerDao;
  private final IRecipientDao recipientDao;
  private final DeviceCreator deviceCreator;
  private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;
  private final SSMInstanceProvider instanceProvider;

  public CreateSetupInteractorImpl(
      ISetupDao setupDao,
      ICustomerDao customerDao,
      IRecipientDao recipientDao,
      DeviceCreator deviceCreator,
      IServerModelContextAdapterProvider serverModelContextAdapterProvider,
      SSMInstanceProvider instanceProvider) {
    this.setupDao = setupDao;
    this.customerDao = customerDao;
    this.recipientDao = recipientDao;
    this.deviceCreator = deviceCreator;
    this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    this.instanceProvider = instanceProvider;
  }

  /**
   * rollbackFor Throwable makes checked CreateSetupException failures roll back too, not only
   * unchecked ones, so a failed name check or device creation leaves no partial writes made in
   * this transaction.
   */
  @Override
  @Transactional(rollbackFor = Throwable.class)
  public void execute(CreateSetupInput input, CreateSetupOutput output)
      throws CreateSetupException {
    try {
      // Transform data into Setup VO.
      Setup setup = setupConverter(input);

      // Check request params duplicate
      checkIsDuplicateSetupId(setup);
      // Loaded once and reused for both the name check and host validation, so both see the same
      // snapshot.
      List<Setup> allSetups = setupDao.getSetups();
      // Runs after conversion, so the input name is known to be non-null when compared.
      checkIsDuplicateSetupName(input, allSetups);

      // Get server model context adapter
      ServerModelContextAdapter adapter = retrieveAdapterByOID(setup);

      // Run validations if requested
      runValidations(input, setup, allSetups, adapter);

      // Combined HostID List
      List<Integer> idList = SetupManagementUtil.getAllCombinedHostIdsFromSetup(setup, adapter);
      logger.trace("idList={}", idList);

      // Create devices for the combined host IDs
      DeviceCreatorInput deviceCreatorInput = new DeviceCreatorInput(idList);
      DeviceCreatorOutput deviceCreatorOutput = new DeviceCreatorOutput();
      // Devices are created before the setup is saved; a failure here aborts execute before save
      // and before any notification.
      deviceCreator.execute(deviceCreatorInput, deviceCreatorOutput);

      setupDao.save(setup);

      // Listeners are notified only after save returned normally, so they never hear about a setup
      // that failed to save.
      notifyEvent(setup, IModelChangeListener.ChangeType.CREATE);
      // The integer ID is turned into text, e.g. 42 becomes "42".
      output.setSetupId(String.valueOf(setup.getSetupId()));
    } catch (CreateSetupException e) {
      // Rethrown as is so callers can still tell Conflict from InvalidInput by the subtype.
      throw e;
    } catch (Exception e) {
      // Anything else, such as a runtime failure from a DAO, becomes a plain CreateSetupException
      // with the original message and cause.
      throw new CreateSetupException(e.getMessage(), e);
    }
  }

  /** Validates host groups, hosts, customer and recipients when validation is requested. */
  private void runValidations(
      CreateSetupInput input,
      Setup setup,
      List<Setup> allSetups,
      ServerModelContextAdapter adapter)
      throws ConflictCreateSetupException {
    // With validation off, none of the checks below run, so unknown customers, recipients or hosts
    // are not caught here.
    if (!input.isRunValidation()) {
      return;
    }
    try {
      // Host group validation runs only when the setup has host group IDs; the setupDao is passed
      // along for that check.
      if (!setup.getHostGroupIds().isEmpty()) {
        SetupManagementUtil.validateHostgroups(setup, adapter, setupDao);
      }

      if (!setup.getHostIds().isEmpty()) {
        // Gets the setups list already loaded in execute instead of reloading it.
        SetupManagementUtil.validateHosts(setup, allSetups, adapter);
      }

      // Customer and recipient existence are checked whenever validation is on, whether or not
      // hosts were given.
      SetupManagementUtil.checkIsCustomerExist(setup.getCustomerId(), customerDao);
      SetupManagementUtil.checkIsRecipientExist(setup.getRecipientIds(), recipientDao);
    } catch (ConflictSetupManagementException e) {
      // Only the message is carried over; the original exception is not chained as the cause.
      throw new ConflictCreateSetupException(e.getMessage());
    }
  }

  private void checkIsDuplicateSetupName(CreateSetupInput input, List<Setup> allSetups)
      throws ConflictCreateSetupException {
    // Exact, case-sensitive match through equals, so "Lab" and "lab" do not clash; an existing
    // setup with a null name never matches.
    boolean isDuplicateSetupName =
        allSetups.stream().anyMatch(s -> input.getSetupName().equals(s.getSetupName()));
    if (isDuplicateSetupName) {
      throw new ConflictCreateSetupException("A setup name is duplicated.");
    }
  }

  private void checkIsDuplicateSetupId(Setup setup) throws ConflictCreateSetupException {
    // A non-null result means some stored setup already uses the freshly generated ID.
    if (setupDao.getSetup(setup.getSetupId()) != null) {
      throw new ConflictCreateSetupException("A setup ID is duplicated.");
    }
  }

  /** Transform the DTO objects to setup. */
  private Setup setupConverter(CreateSetupInput input) throws CreateSetupException {
    // Check variable not null
    if (input.getSetupName() == null) {
      throw new InvalidCreateSetupInputException("Setup name is invalid.");
    }
    if (input.getCustomerId() == null) {
      throw new InvalidCreateSetupInputException("CustomerID is invalid.");
    }
    if (input.getRecipientIds() == null) {
      throw new InvalidCreateSetupInputException("RecipientID is invalid.");
    }
    // An empty recipient list is reported as a conflict rather than as invalid input, unlike the
    // null checks above.
    if (input.getRecipientIds().isEmpty()) {
      throw new ConflictCreateSetupException("At least one recipient is required.");
    }

    Setup setup = new Setup();
    // The ID is assigned here, before execute checks it against stored setups.
    setup.setSetupId(UniqueIdUtil.getIntId());
    setup.setSetupName(input.getSetupName());

    try {
      // A customer ID that cannot be converted raises InvalidSetupInputException, which is
      // translated below.
      Integer customId = SetupManagementUtil.getOid(input.getCustomerId(), "CustomerID");
      setup.setCustomerId(customId);
      // A null list is skipped, leaving the host group IDs of the Setup as it initialises them; an
      // empty list is still converted.
      if (input.getHostGroupOids() != null) {
        Set<Integer> hostgroupSet =
            SetupManagementUtil.getOidsSet(input.getHostGroupOids(), "HostGroup OID");
        setup.setHostGroupIds(hostgroupSet);
      }
      if (input.getHostOids() != null) {
        Set<Integer> hostSet = SetupManagementUtil.getOidsSet(input.getHostOids(), "Host OID");
        setup.setHostIds(hostSet);
      }
      // Converted into a Set, so repeated recipient IDs collapse, e.g. two equal entries become
      // one element.
      Set<Integer> recipientSet =
          SetupManagementUtil.getOidsSet(input.getRecipientIds(), "RecipientID");
      setup.setRecipientIds(recipientSet);
    } catch (InvalidSetupInputException e) {
      // Keeps only the message; the original exception is dropped as a cause.
      throw new InvalidCreateSetupInputException(e.getMessage());
    }

    return setup;
  }

  private ServerModelContextAdapter retrieveAdapterByOID(Setup setup)
      throws ConflictCreateSetupException {
    try {
      // The adapter is resolved from the setup's data using the instance and adapter providers,
      // and it is needed for both validation and the host ID lookup.
      return SetupManagementUtil.retrieveAdapter(
          setup, instanceProvider, serverModelContextAdapterProvider);
    } catch (ConflictSetupManagementException e) {
      // Adapter lookup conflicts become creation conflicts, carrying the message but not the
      // cause.
      throw new ConflictCreateSetupException(e.getMessage());
    }
  }
}
