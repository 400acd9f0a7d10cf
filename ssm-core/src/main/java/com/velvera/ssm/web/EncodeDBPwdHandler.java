/*
 * On the first ContextRefreshedEvent, walks every user from IUsersDao and replaces each password
 * not yet in BCrypt form with its BCrypt hash, saving each changed user through the DAO. The
 * method is synchronized and guarded by isStarted, so the pass runs once. Other context events are
 * ignored. A failure is logged and leaves the flag unset, so the next refresh tries again.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.web.util.BCryptEncoderUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextRefreshedEvent;

public class EncodeDBPwdHandler implements ApplicationListener<ApplicationContextEvent> {

  private Logger logger = LoggerFactory.getLogger(EncodeDBPwdHandler.class);

  @Autowired(required = false)
  private IUsersDao usersDao;

  private boolean isStarted = false;

  @Override
  public synchronized void onApplicationEvent(ApplicationContextEvent aEvent) {

    logger.debug("isStarted: [{}], aEvent: {}", isStarted, aEvent);

    try {
      if (aEvent instanceof ContextRefreshedEvent && !isStarted) {

        usersDao.getAllUsers().stream().forEach(this::encode);

        isStarted = true;
      }
    } catch (Exception ex) {
      logger.error("", ex);
    }
  }

  private void encode(UsersBean user) {

    // The isEncoded check keeps existing hashes from being hashed again, so another pass leaves
    // them unchanged.
    if (!BCryptEncoderUtil.isEncoded(user.getPassword())) {

      user.setPassword(BCryptEncoderUtil.encode(user.getPassword()));

      usersDao.update(user);
    }
  }
}
