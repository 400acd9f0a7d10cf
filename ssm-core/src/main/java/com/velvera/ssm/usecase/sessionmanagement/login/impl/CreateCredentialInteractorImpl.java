/*
 * Logs a user in. execute first authenticates the username and password through Spring Security.
 * It then turns the granted authorities into a role set, stores a new Credential under a fresh
 * UUID token, and fills the output with the token, a local-user flag and a role name. Failures
 * inside validateUser post a login-failed event with a cause, and a completed login posts a
 * login-success event. Authentication and role errors propagate as their own exceptions, while any
 * failure after authentication is wrapped in a plain CreateCredentialException.
 */
package com.velvera.ssm.usecase.sessionmanagement.login.impl;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.session.events.SessionLoginFailedEvent;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.usecase.sessionmanagement.UserSessionEventCreator;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialException;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInput;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInteractor;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialInteractorConst;
import com.velvera.ssm.usecase.sessionmanagement.login.CreateCredentialOutput;
import com.velvera.ssm.usecase.sessionmanagement.login.RolesNotFoundException;
import com.velvera.ssm.usecase.sessionmanagement.login.UnauthorizedException;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class CreateCredentialInteractorImpl implements CreateCredentialInteractor {
    private final ICredentialRepository credentialRepository;
    private final AuthenticationManager authenticationManager;
    private final EventBus eventBus;

    public CreateCredentialInteractorImpl(ICredentialRepository credentialRepository,
            AuthenticationManager authenticationManager, EventBus eventBus) {
        this.credentialRepository = credentialRepository;
        this.authenticationManager = authenticationManager;
        this.eventBus = eventBus;
    }

    @Override
    public void execute(CreateCredentialInput input, CreateCredentialOutput output) throws CreateCredentialException {
        // validateUser throws before anything is stored, so a rejected login leaves the repository
        // untouched.
        Authentication auth = validateUser(input);
        Set<String> rolesSet = auth
                .getAuthorities()
                .stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet());
        // Any exception from token generation, storage, the output setters or event posting is
        // rethrown as CreateCredentialException carrying only its message; if posting fails, the
        // credential is already stored.
        try {
            String token = UniqueIdUtil.getUUID();
            Credential credential = new Credential(token, rolesSet, input.getUsername());
            credentialRepository.add(credential);
            output.setToken(token);
            // Local users are recognised by the literal authority string LOCAL_USER, apart from
            // the RoleEnum mapping.
            boolean isLocalUser = rolesSet.contains("LOCAL_USER");
            output.setLocalUser(isLocalUser);
            output.setRole(getRoleName(rolesSet));
            // Posted last, so listeners only see a login once the credential is stored and the
            // output is filled.
            fireActionLoginSuccess(credential);
        }catch (Exception e){
            throw new CreateCredentialException(e.getMessage());
        }
    }

    /**
     * Returns the enum constant name of the highest-permission role; only User is renamed below.
     */
    private String getRoleName(Set<String> rolesSet) {
        String roleName = RoleEnum.getHighestPermissionRole(rolesSet).name();

        // The plain user role is reported under its display name
        if(roleName.equals(RoleEnum.User.name())) {
            roleName = "Limited Access";
        }

        return roleName;
    }

    private Authentication validateUser(CreateCredentialInput input)
            throws UnauthorizedException, RolesNotFoundException {

        UsernamePasswordAuthenticationToken authToken = new UsernamePasswordAuthenticationToken(input.getUsername(), input.getPassword());
        Authentication auth = null;
        try {
            auth = authenticationManager.authenticate(authToken);
        } catch (BadCredentialsException | InternalAuthenticationServiceException
                | IncorrectResultSizeDataAccessException ex) {
            fireActionLoginFailed(input.getUsername(), SessionLoginFailedEvent.SessionLoginFailedEnum.BAD_CREDENTIAL);
            throw new UnauthorizedException("The authorization has been refused for the credential.");
        } catch (Exception ex) {
            fireActionLoginFailed(input.getUsername(), SessionLoginFailedEvent.SessionLoginFailedEnum.UNKNOWN);
            throw ex;
        }

        // Authentication alone is not enough: at least one authority must map to a RoleEnum value,
        // or the login is refused with NO_PERMISSION.
        List<RoleEnum> roles = getPermissionRoles(auth);
        if (roles.isEmpty()) {
            fireActionLoginFailed(input.getUsername(), SessionLoginFailedEvent.SessionLoginFailedEnum.NO_PERMISSION);
            throw new RolesNotFoundException(String.format(CreateCredentialInteractorConst.ROLES_NOT_FOUND, input.getUsername()));
        }
        return auth;
    }

    /**
     * Collects the authority strings into a set, which drops duplicates, and passes it to
     * RoleEnum.getValuesOf; validateUser treats an empty result as no permission.
     */
    private List<RoleEnum> getPermissionRoles(Authentication authResult) {
        Set<String> roleSet = authResult.getAuthorities().stream().map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
        return RoleEnum.getValuesOf(roleSet);
    }

    private void fireActionLoginSuccess(Credential credential) {
        eventBus.post(UserSessionEventCreator.createSessionLoginEvent(credential));
    }

    private void fireActionLoginFailed(String username, SessionLoginFailedEvent.SessionLoginFailedEnum cause) {
        eventBus.post(UserSessionEventCreator.createSessionLoginFailedEvent(username, cause));
    }
}
