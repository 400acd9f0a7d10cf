/*
 * Spring Security provider that accepts a username and password only if the injected temporary
 * credential manager accepts them, and grants the Administrator role on success.
 */
package com.velvera.ssm.server.web.auth;

import com.velvera.ssm.server.web.auth.exceptions.TemporaryCredentialRequestException;
import com.velvera.ssm.server.web.enums.RoleEnum;

import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * This class authenticate InMemoryLogin
 *
 *
 */
public class InMemoryAuthenticationProvider implements AuthenticationProvider {

  @Autowired
  @Inject
  private ITemporaryCredentialMgr<NamePasswordPair, Date> namePasswordTemporaryCredentialMgr;

  @Override
  public Authentication authenticate(Authentication authentication) throws AuthenticationException {
    String username = authentication.getName();
    // The credential object is turned into a string so it can be compared with the stored
    // password.
    String password = authentication.getCredentials().toString();
    try {
      namePasswordTemporaryCredentialMgr.auth(new NamePasswordPair(username, password));

      // Every successful check yields the Administrator authority, whatever the username.
      return new UsernamePasswordAuthenticationToken(username, password, Arrays.asList(new SimpleGrantedAuthority(
          RoleEnum.Administrator.name())));

    } catch (TemporaryCredentialRequestException e) {
      // Manager failures (wrong password, unknown or expired credential) become
      // BadCredentialsException with the same message, which Spring Security treats as a failed
      // login.
      throw new BadCredentialsException(e.getMessage());
    }
  }

  /**
   * Only username/password tokens and their subclasses are handed to this provider.
   */
  public boolean supports(Class<?> authentication) {
    return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
  }

}
