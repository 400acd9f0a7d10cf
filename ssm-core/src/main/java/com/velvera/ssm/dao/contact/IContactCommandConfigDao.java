/*
 * Declares save, update and delete operations, each taking one ConfigCommandBean that pairs an
 * instance id with a command.
 */
package com.velvera.ssm.dao.contact;

import com.velvera.ssm.dao.config.vo.ConfigCommandBean;

public interface IContactCommandConfigDao {
    void save(ConfigCommandBean configCommandBean);

    void update(ConfigCommandBean configCommandBean);

    void delete(ConfigCommandBean configCommandBean);

}
