/*
 * Hands a Wicket page off to the React pages served under /home. It marks the current credential
 * as derived with a fresh token tied to the session. It then emits Ajax JavaScript that stores the
 * token and role in sessionStorage and navigates to the React URL. ReactSessionListener keeps the
 * Jetty session alive while the token is read or written. Call getSessionTokenAndRole first and
 * pass its pair to prepareJs.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.currentcredentialprovider.CurrentCredentialProviderImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.servlet.http.HttpSession;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.eclipse.jetty.server.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReactPageOpenUtility {
	private static final String REACT_HOME = "/home";
	private ReactPageOpenUtility() {
		
	}
	
	/**
	 * The target is context + "/home" + url: context "/SSMWeb" and url "/jobs" give
	 * "/SSMWeb/home/jobs". When current is true, the page is replaced in place without a new
	 * history entry; otherwise a new tab opens.
	 */
	private static void executeJs(AjaxRequestTarget target, String context, String url, boolean current) {
        
	    if (current) {
	        target.appendJavaScript("window.location.replace(\"" + context + REACT_HOME + url + "\");");
	    } else {
	        target.appendJavaScript("window.open(\"" + context + REACT_HOME + url + "\", \"_blank\");");
	    }
	    
    }
	
	public static void prepareJs(AjaxRequestTarget target, String context, String url, boolean current) {
		executeJs(target, context, url, current);
	}
	
	/**
	 * A null token or role skips that sessionStorage write, leaving any earlier value. Navigation
	 * is appended last, so the storage writes run first.
	 */
	public static void prepareJs(AjaxRequestTarget target, String context, String url, String token, String role, boolean current) {
		if (token != null) {
        	target.appendJavaScript("sessionStorage.setItem('session_token', '" + token + "');");
		}
        
        if (role != null) {
        	target.appendJavaScript("sessionStorage.setItem('session_role', '" + role + "');");
        }
        
        executeJs(target, context, url, current);
	}
	
	public static Pair<String, String> getSessionTokenAndRole(String sessionID, ICredentialRepository credentialRepository, HttpSession session) {
		CurrentCredentialProvider provider = new CurrentCredentialProviderImpl();
        Credential credential = provider.getCurrentCredential();
        // The current credential is marked derived, given a fresh UUID token and the caller's
        // session id as parent, and then stored in the repository.
        credential.setDerived(true);
        String token = UniqueIdUtil.getUUID();
        credential.setToken(token);
        credential.setParentToken(sessionID);
        credentialRepository.add(credential);
        // The listener is attached only for Jetty sessions, because it calls a method of Jetty's
        // Session class.
        if (session instanceof Session) {
        	credentialRepository.addReadWriteListener(token, new ReactSessionListener(session));
        }
        
        RoleEnum role = RoleEnum.getHighestPermissionRole(credential.getRoles());
        // The highest-permission role is reported by name, except User, which is reported as
        // "Limited Access".
        String roleStr = role == RoleEnum.User ? "Limited Access" : role.name();

        return new Pair<String, String>(token, roleStr);
	}
	
	// extends the jetty session each time the derived credential is read or written
	public static class ReactSessionListener implements Consumer<Credential> {
		private static final Logger LOGGER = LoggerFactory.getLogger(ReactSessionListener.class);
		private static final String METHOD_NAME_ACCESS = "access";
		private static Method instanceMethod;
		
		static {
			// Looks up Jetty Session's declared access(long) once, when the class loads, and makes
			// it callable. If the lookup fails, the error is logged and instanceMethod stays null.
			try {
				instanceMethod = Session.class.getDeclaredMethod(METHOD_NAME_ACCESS, long.class);
				instanceMethod.setAccessible(true);
			} catch (NoSuchMethodException | SecurityException e) {
				LOGGER.error("", e);
			}
		}
		
		private HttpSession session;
		public ReactSessionListener(HttpSession session) {
			this.session = session;
		}
		
		@Override
		public void accept(Credential credential) {
			try {
				LOGGER.trace("Extend session {}", credential.getToken());
				// Passes the current time in milliseconds as the access time. Reflection failures
				// are logged and not rethrown.
				instanceMethod.invoke(session, System.currentTimeMillis());
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				LOGGER.error("", e);
			}
		}
	}
}
