package com.velvera.ssm.server.web.auth;

import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.server.web.enums.RoleEnum;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * SSM authentication provider which handles the registered SSM credential. The registered credential has username and password. The
 * username is always the same ("ssm_server"), and the password is the instance name.
 *
 * On success, the returned authentication carries the instance id as its credentials.
 *
 *
 */
public class SSMAuthCredentialProvider implements AuthenticationProvider {

  @Autowired(required = false)
  @Qualifier("instance")
  private IInstanceDao instanceDao;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    UsernamePasswordAuthenticationToken userToken = (UsernamePasswordAuthenticationToken) authentication;
    String name = userToken.getName();
    String credential = (String) userToken.getCredentials();
    return doAuthentication(name, credential);
  }

  /**
   * Perform authentication
   *
   * @param aUsername
   *          - The user name, for the registered SSM credential, it is "ssm_server".
   * @param aRegisteredCredential
   *          - The registered credential, in this implementation, this is instance name.
   * @return the authentication holding the instance id
   * @throws AuthenticationException
   */
  private Authentication doAuthentication(String aUsername, String aRegisteredCredential) {

    if (!"ssm_server".equals(aUsername)) {
      throw new BadCredentialsException("username is not correct. name: " + aUsername);
    }

    // Look up the instance id by the instance name.
    int userId = instanceDao.getInstanceId(aRegisteredCredential);

    if (userId < 1) {
      throw new BadCredentialsException("Cannot find the instance: " + aRegisteredCredential);
    }

    // The registered name is valid, now send the instance id(user id) and role
    return new UsernamePasswordAuthenticationToken(aUsername, userId, Arrays.asList(new SimpleGrantedAuthority(
        RoleEnum.Administrator.name())));
  }

  @Override
  public boolean supports(Class<?> authentication) {
    return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
  }
}
