/*
 * Wicket session that authenticates through the application's Spring Security
 * AuthenticationManager and keeps the result in the thread's SecurityContext. It derives the
 * Wicket roles and the user name from that result lazily and caches both until signOut clears
 * them. A login succeeds only if the granted authorities map to at least one RoleEnum. getRoles
 * also records the account type in the session's concurrent data map, which jobs and event
 * creators read through getData, and changeSessionId passes the old and new ids to SSMSessionStore
 * so its map stays keyed correctly.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.web.util.LdapUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.Request;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class SSMWebSession extends AuthenticatedWebSession {
	private static final Logger logger = LoggerFactory.getLogger(SSMWebSession.class);

    private static final long serialVersionUID = -5396029920936337969L;
    /**
     * isListAllKeyExist checks presence only, so a key mapped to false still counts as existing.
     */
    private Map<String, Boolean> listAllMap = new HashMap<>();
	private Roles roles;
	private String user;
	/**
	 * ConcurrentHashMap accepts neither null keys nor null values, so setData with a null value
	 * throws NullPointerException.
	 */
	private Map<String, Object> mData = new ConcurrentHashMap<>();

    public SSMWebSession(Request request) {
        super(request);
    }

	public Map<String, Boolean> getListAllMap() {
		return listAllMap;
	}

	public boolean isListAllKeyExist(String key) {
		return listAllMap.containsKey(key);
	}
    
    public void setSSMAttribute(String name, Object value) {
        // Throws ClassCastException if the value is not Serializable.
        setAttribute(name, (Serializable) value);
    }

    public <T> T getData(String key) {
        // The cast is unchecked, so a type mismatch only surfaces as ClassCastException where the
        // caller uses the result.
        return (T)mData.get(key);
    }

    public void removeData(String key) {
        mData.remove(key);
    }

    public <T> void setData(String aKey, T aData) {
        mData.put(aKey, aData);
    }

    public Object getSSMAttribute(String name) {
        return getAttribute(name);
    }
    
    public boolean containAttribute(String aName) {
    	return getAttribute(aName) != null;
    }
    
    public WebClientInfo getWebClientInfo() {
    	return getClientInfo();
    }
    
	@Override
	public void changeSessionId()
	{
		// The old id must be read before the base call replaces it, so the store can re-key its
		// map from old to new.
		String oldId = getId();
		super.changeSessionId();
		String newId = getId();
		if(getSessionStore() instanceof SSMSessionStore) {
			((SSMSessionStore)getSessionStore()).changeSessionId(oldId, newId);
		}
	}
	
    @Override
    public boolean authenticate(final String aUsername, final String aPassword) {
    	// Null credentials become empty strings, so a token is always built and the manager
    	// decides the outcome.
    	final String u = aUsername == null ? "" : aUsername;
    	final String p = aPassword == null ? "" : aPassword;
    	
        final UsernamePasswordAuthenticationToken authRequest = new UsernamePasswordAuthenticationToken(u, p);
        AuthenticationManager authenticationManager = getSSMApp().getAuthenticationManager();
        // A failed credential check is reported by the manager throwing, not by this method
        // returning false.
        final Authentication authResult = authenticationManager.authenticate(authRequest);
        
        logger.info("Authorities : {}", authResult.getAuthorities());
        
        final List<RoleEnum> roleList = getPermissionRoles(authResult);
        // Credentials that are valid but map to no RoleEnum are refused, and the security context
        // is cleared.
        boolean autz = roleList.isEmpty();
        
		if (autz) {
			logger.info("login user '{}' has not permission.", aUsername);
			setAuthentication(null);
			return false;
		}

        setAuthentication(authResult);
        logger.info("Login by user '{}'.", aUsername);
        return true;
    }

	@Override
    public Roles getRoles() {
        // An empty Roles counts as not cached, so a signed-out session rebuilds its roles on every
        // call.
        if (roles != null && !roles.isEmpty()) {
        	logger.debug("session id: {}, get roles", this.getId());
            return roles;
        }

        logger.debug("session id: {}, init roles", this.getId());
        roles = new Roles();
	    if (isSignedIn()) {
	    	// Every signed-in user gets User in addition to the roles mapped from authorities.
	    	roles.add(RoleEnum.User.name());

	        // Reads the current thread's SecurityContext rather than anything stored in this
	        // session.
	        final SecurityContext context = SecurityContextHolder.getContext();
	        final Authentication authentication = context.getAuthentication();

	        getPermissionRoles(authentication)
				.stream()
				.map(Enum::name)
				.forEach(rs -> roles.add(rs));

            // The checks run in this order and the last match wins: authorities holding both
            // LOCAL_USER and AD_USER store AD_USER.
            if (authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals("LOCAL_USER"))) {
                mData.put(WebSessionConsts.ACCOUNT_TYPE, "LOCAL_USER");
            }
            if (authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals("LDAP_USER"))) {
                mData.put(WebSessionConsts.ACCOUNT_TYPE, "LDAP_USER");
            }
            if (authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals("AD_USER"))) {
                mData.put(WebSessionConsts.ACCOUNT_TYPE, "AD_USER");
            }
	    }
	    if (logger.isDebugEnabled()) {
	    	logger.debug("User: {}, Roles: {}", getUser(), roles);
	    }
		return roles;
    }

	private List<RoleEnum> getPermissionRoles(Authentication authResult) {
		// Duplicate authority names collapse in the set before RoleEnum.getValuesOf maps them to
		// enum values.
		final Set<String> roleSet = authResult.getAuthorities().stream()
			.map(GrantedAuthority::getAuthority)
			.collect(Collectors.toSet());
		return RoleEnum.getValuesOf(roleSet);
	}

    public boolean isLocalUser() {
        final SecurityContext context = SecurityContextHolder.getContext();
        final Authentication authentication = context.getAuthentication();
        // Requires an authentication in the current SecurityContext; with none, getAuthorities is
        // called on null.
        return authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals("LOCAL_USER"));
    }

    public boolean hasRole(String role) {
        if (isSignedIn())
            return getRoles().hasRole(role);
        return false;
    }

    public SSMWebSession setRoles(List<RoleEnum> aRoles) {
    	// Adds to any cached roles rather than replacing them, and because getRoles returns a
    	// non-empty cache as it is, roles set here before the first getRoles stop the lookup from
    	// authorities.
    	if (roles == null) {
    		roles = new Roles();
    	}

   		aRoles.forEach(r -> roles.add(r.name()));

    	return this;
    }

    public boolean hasAnyRole(Roles roles) {
        if (isSignedIn())
            return getRoles().hasAnyRole(roles);
        return false;
    }
    
	public boolean hasAnyRole(String... roles) {
		return hasAnyRole(new Roles(roles));
	}

	public boolean hasAnyRole(RoleEnum... roles) {
		// Uses enum names so the check compares against the same strings that getRoles stores.
		return hasAnyRole(new Roles(Stream.of(roles)
				.map(r -> r.name())
				.toArray(String[]::new)
				));
	}
    
    public String getUserDisplayName()
    {
    	final String userName = getUser();
        return LdapUtil.convertDNToDisplayName(userName);
    }
    
    public String getUser() {
    	// Cached after the first signed-in lookup; a name given through setUser takes precedence
    	// over the security context.
    	if (user != null) {
    		return user;
    	}

    	// When not signed in and nothing was set, the result is null, not the empty string that
    	// fetchUserName returns for missing data.
    	if (isSignedIn()) {
    		user = fetchUserName();
    	}

    	return user;
    }

	private String fetchUserName() {
		final SecurityContext context = SecurityContextHolder.getContext();
		if (context == null) {
			return "";
		}
		
		final Authentication authentication = context.getAuthentication();
		if (authentication == null) {
			return "";
		}

		final String name = authentication.getName();
		
		if (name == null) {
			return "";
		}
		
		return name;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
    
    private void setAuthentication(Authentication authentication) {
        SecurityContextHolder.getContext().setAuthentication(authentication);
    }

    @Override
    public void signOut() {
         // Logs the cached field, which is null if getUser was never called during the session.
         super.signOut();
         logger.info("Logout by user '{}'.", user);
        setAuthentication(null);
        // Clearing these makes getRoles and getUser rebuild from the next login's authentication.
        roles = null;
        user = null;
    }

    @Override
    public void detach() {
        super.detach();
    }

    public SSMServerApplication getSSMApp() {
        return (SSMServerApplication)getApplication();
    }
}
