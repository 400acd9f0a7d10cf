/*
 * Emails the outcome of a firmware compliance check to administrators, but only when e-mail
 * notification is enabled in the stored setting. Administrators are users holding the
 * "Administrator" authority, and their addresses come from server contacts whose name matches the
 * user name. One mail per address is sent through the mail use case, each with the same title and
 * a body rendered from the input's plan-to-compliance map. Mail failures do not stop the loop:
 * they are gathered and thrown together once every address has been tried.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase.impl;

import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.repository.fwmgt.FwNotificationSettingRepository;
import com.velvera.ssm.server.notification.fwmgt.converter.NotificationResultConverter;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationException;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationInput;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationInteractor;
import com.velvera.ssm.server.notification.fwmgt.usecase.SendFwComplianceNotificationOutput;
import com.velvera.ssm.tool.sendmail.usecase.SendMailException;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInput;
import com.velvera.ssm.tool.sendmail.usecase.SendMailInteractor;
import com.velvera.ssm.tool.sendmail.usecase.SendMailOutput;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendFwComplianceNotificationInteractorImpl implements SendFwComplianceNotificationInteractor {

  private static Logger logger = LoggerFactory.getLogger(SendFwComplianceNotificationInteractorImpl.class);

  private static final long serialVersionUID = 1L;
  private final IUsersDao usersDao;

  private final Supplier<ServerModelContextAdapter> supplierAdpter;

  private final SendMailInteractor sendMailInteractor;

  private final NotificationResultConverter converter;

  private final FwNotificationSettingRepository fwNotificationSettingRepository;

  private static final String TITLE = "The result of check FW compliance";

  public SendFwComplianceNotificationInteractorImpl(
      IUsersDao usersDao,
      NotificationResultConverter converter,
      Supplier<ServerModelContextAdapter> adpter,
      SendMailInteractor sendMailInteractor,
      FwNotificationSettingRepository fwNotificationSettingRepository) {
    this.usersDao = usersDao;
    this.supplierAdpter = adpter;
    this.converter = converter;
    this.sendMailInteractor = sendMailInteractor;
    this.fwNotificationSettingRepository = fwNotificationSettingRepository;
  }

  @Override
  public void execute(SendFwComplianceNotificationInput input, SendFwComplianceNotificationOutput output)
      throws SendFwComplianceNotificationException {

    // The setting is read on every call, so turning it off takes effect on the next run.
    if (!fwNotificationSettingRepository.getFwNotificationSetting().isEmailNotificationEnabled()) {
      logger.info("Email notification disabled");
      return;
    }

    logger.info("Start SendFwComplianceNotificationInteractorImpl execute");
    List<UsersBean> adminUsers = findAdminUsers();

    // The adapter is obtained from the supplier on each run rather than held as a field.
    ServerModelContextAdapter adapter = supplierAdpter.get();
    List<String> adminMails = genAdminUserMail(adminUsers, adapter);
    logger.info("The admin Mails : {}", adminMails);
    List<Exception> errors = new ArrayList<>();
    // With no matching contacts the list is empty, nothing is sent and no exception is thrown.
    for (String email : adminMails) {
      SendMailInput sendMailInput = new SendMailInput();
      SendMailOutput sendMailOutput = new SendMailOutput();

      sendMailInput.useDefaultProperties(true);
      sendMailInput.setMailTitle(TITLE);
      sendMailInput.setMailTo(email);
      String result = converter.convert(input.getFwComplianceOfPlans());
      sendMailInput.setMailBody(result);
      try {
        sendMailInteractor.execute(sendMailInput, sendMailOutput);
        logger.info("Finish SendFwComplianceNotificationInteractorImpl execute");
      } catch (SendMailException e) {
        // Only SendMailException is collected; any other exception leaves the method at once and
        // skips the remaining addresses.
        errors.add(e);
      }
    }
    // For example, three addresses with one failed send yield an exception holding that single
    // SendMailException, after the other two mails went out.
    if (!errors.isEmpty()) {
      throw new SendFwComplianceNotificationException(errors);
    }
  }

  // Collects the e-mail of every contact whose name matches an administrator's user name
  private List<String> genAdminUserMail(List<UsersBean> adminUsers, ServerModelContextAdapter adapter) {
    // Names are compared ignoring case. An admin with no matching contact contributes no address,
    // and a contact matched by two admins is added twice because duplicates are not removed.
    List<IContactObject> contacts = adapter.getContacts();
    List<String> contactUsers = new ArrayList<>();
    adminUsers.stream().forEach(user -> {
      String adminName = user.getUsername();
      contacts.stream().filter(contact -> StringUtils.equalsAnyIgnoreCase(adminName, contact.getName1()))
          .forEach(contact -> {
            contactUsers.add(contact.getEmail());
          });
    });
    return contactUsers;
  }

  private List<UsersBean> findAdminUsers() {
    // The authority must equal "Administrator" exactly, case included; a user with several
    // authorities is kept once if any of them matches.
    return usersDao.getAllUsers()
        .stream()
        .filter(user -> user.getAuthorityList().stream().anyMatch(o -> o.getAuthority().equals("Administrator")))
        .collect(Collectors.toList());
  }

}
