/*
 * Spring Security DAO provider, given a UserDetailsService and PasswordEncoder at construction,
 * that adds an extra LOCAL_USER authority to every successful login.
 */
package com.velvera.ssm.server.web.auth;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * SSM specific DaoAuthenticationProvider. The implementation adds the
 * "LOCAL_USER" role to the authorities of every successfully authenticated user.
 *
 *
 */
public class SSMDaoAuthenticationProvider extends DaoAuthenticationProvider {

  public SSMDaoAuthenticationProvider(UserDetailsService userDetailsService, PasswordEncoder passwordEncoder) {
    setUserDetailsService(userDetailsService);
    setPasswordEncoder(passwordEncoder);
  }

  @Override
  public Authentication authenticate(Authentication aAuthentication) throws AuthenticationException {
    // The parent does the lookup and password check and throws on failure, so the extra authority
    // is only added for authenticated users.
    Authentication auth = super.authenticate(aAuthentication);
    // The authorities are merged into a Set, so a LOCAL_USER authority the user already holds is
    // not duplicated, because SimpleGrantedAuthority equality compares the role string.
    Collection<? extends GrantedAuthority> newRules = Stream
            .concat(Arrays.asList(new SimpleGrantedAuthority("LOCAL_USER")).stream(),
                    auth.getAuthorities().stream())
            .collect(Collectors.toSet());
    // A new token is returned with the parent result's principal and credentials but with the
    // merged authorities.
    return new UsernamePasswordAuthenticationToken(auth.getPrincipal(), auth.getCredentials(), newRules);
  }

}
