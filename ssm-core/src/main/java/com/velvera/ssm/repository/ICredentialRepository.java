/*
 * Contract for storing credentials by user name: add, update, delete and fetch, check existence,
 * list credentials by role, expired or derived, and register a consumer per user name.
 */
package com.velvera.ssm.repository;

import com.velvera.ssm.domain.usermanagement.Credential;

import java.util.List;
import java.util.function.Consumer;

public interface ICredentialRepository {
    void addReadWriteListener(String userName, Consumer<Credential> consumer);
    void add(Credential credential);
    void update(Credential credential);
    void delete(String userName);
    Credential get(String user);

    boolean isUserExisted(String userName);

    List<Credential> getCredentialsByRole(String role);

    List<Credential> getExpiredCredentials();

    List<Credential> getDerivedCredentails();
}
