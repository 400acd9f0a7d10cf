/*
 * Every ten minutes, asks the credential repository for expired credentials and posts one
 * session-timeout event per credential on the event bus. The repository query and the event
 * creator decide which credentials count and what each event carries.
 */
package com.velvera.ssm.web.jobs;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.usecase.sessionmanagement.UserSessionEventCreator;

import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;

public class CredentialWatcherJob {
	private final ICredentialRepository credentialRepository;
	private final EventBus eventBus;

	public CredentialWatcherJob(final ICredentialRepository credentialRepository,
								final EventBus eventBus) {
		this.credentialRepository = credentialRepository;
		this.eventBus = eventBus;
	}

	/**
	 * Spring measures fixedRate between start times, so 600000 ms starts a run every ten minutes
	 * however long the previous run took.
	 */
	@Scheduled(fixedRate = 600000L)
	public void run() {
		List<Credential> expiredCredentials = this.credentialRepository.getExpiredCredentials();
		// An empty result posts nothing, and a list of three credentials posts three separate
		// events in list order.
		expiredCredentials.stream().forEach(this::fireSessionTimeoutEvent);
	}

	private void fireSessionTimeoutEvent(Credential credential) {
		this.eventBus.post(UserSessionEventCreator.createSessionTimeoutEvent(credential));
	}
}
