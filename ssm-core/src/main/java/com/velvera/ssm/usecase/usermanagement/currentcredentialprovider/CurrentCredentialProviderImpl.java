/*
 * Builds a Credential for the caller from the Spring Security context of the current thread. It
 * reads the Authentication, turns its granted authorities into a set of role strings, derives a
 * user name from the principal, and pairs these with the string form of the credentials. It
 * returns null when no Authentication is set.
 */
package com.velvera.ssm.usecase.usermanagement.currentcredentialprovider;

import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;

import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.core.DefaultOAuth2AuthenticatedPrincipal;

public class CurrentCredentialProviderImpl implements CurrentCredentialProvider {

  private static final String OAUTH2_USER_SUFFIX = "(OAuth2)";


  @Override
  public Credential getCurrentCredential() {

    Authentication auth = SecurityContextHolder.getContext().getAuthentication();

    if (auth == null) {
      return null;
    }

    Set<String> roles = auth.getAuthorities()
        .stream()
        .map(GrantedAuthority::getAuthority)
        .collect(Collectors.toSet());

    Object principal = auth.getPrincipal();

    String userName = fetchUserName(principal);

    // String.valueOf turns a null credentials object into the text "null" instead of throwing.
    return new Credential(String.valueOf(auth.getCredentials()), roles, userName);
  }

  /**
   * The user name depends on the principal type: UserDetails gives its username, an OAuth2
   * principal named "admin" becomes "admin(OAuth2)", and any other principal falls back to
   * toString.
   */
  private String fetchUserName(Object principal) {

    if (principal instanceof UserDetails) {
      return ((UserDetails) principal).getUsername();
    } else if (principal instanceof DefaultOAuth2AuthenticatedPrincipal) {
      return ((DefaultOAuth2AuthenticatedPrincipal) principal).getName() + OAUTH2_USER_SUFFIX;
    } else {
      return principal.toString();
    }
  }
}
