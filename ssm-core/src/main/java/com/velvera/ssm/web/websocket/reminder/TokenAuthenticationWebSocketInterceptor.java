/*
 * A ChannelInterceptor that authenticates STOMP CONNECT frames using a token in the native header
 * "Auth". On success, it attaches a Spring Security principal to the session, named with the
 * credential's username, which is the value RemindersEventHandler passes to convertAndSendToUser.
 * Returning null from preSend drops the message, so a CONNECT with a missing or rejected token
 * goes no further. All other frames pass through unchanged.
 */
package com.velvera.ssm.web.websocket.reminder;

import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.usecase.sessionmanagement.Authenticator;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

public class TokenAuthenticationWebSocketInterceptor implements ChannelInterceptor {
    private static Logger logger = LoggerFactory.getLogger(TokenAuthenticationWebSocketInterceptor.class);

    private Authenticator authenticator;

    public TokenAuthenticationWebSocketInterceptor(final Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public Message<?> preSend(final Message<?> message, MessageChannel channel) {
        StompHeaderAccessor accessor =
                MessageHeaderAccessor.getAccessor(message, StompHeaderAccessor.class);

        // The accessor is null for messages without STOMP headers, and those pass through
        // untouched.
        if (accessor != null) {
			if (StompCommand.CONNECT.equals(accessor.getCommand())) {
				final List<String> authHeaders = accessor.getNativeHeader("Auth");
				if (authHeaders == null) {
					logger.error("Missing access token");
					return null;
				} else {
					// Only the first Auth value is used. A header that is present but holds no
					// values gives a null token, which is passed to authenticate as is.
					String token = authHeaders.stream().findFirst().orElse(null);
					Credential credential = this.authenticator.authenticate(token);
					if (credential == null) {
						logger.error("Invalid access token");
						return null;
					}

					// Authorities come from getLowerPermissionRoles of the user's
					// highest-permission role, not from the roles stored on the credential.
					// Collecting them into a Set removes duplicate names.
					RoleEnum roleMaxPermission = RoleEnum.getHighestPermissionRole(credential.getRoles());
					Set<String> rolesSet = roleMaxPermission.getLowerPermissionRoles().stream()
						.map(RoleEnum::getName)
						.collect(Collectors.toSet());
					List<SimpleGrantedAuthority> authorityList = rolesSet.stream()
						.map(SimpleGrantedAuthority::new)
						.collect(Collectors.toList());
					// The token itself is kept as the authentication's credentials.
					PreAuthenticatedAuthenticationToken auth = new PreAuthenticatedAuthenticationToken(credential.getUsername(), token, authorityList);
					accessor.setUser(auth);
				}
			}
        }
        return message;
    }
}
