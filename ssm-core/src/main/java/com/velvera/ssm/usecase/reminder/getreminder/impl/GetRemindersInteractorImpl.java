/*
 * Finds the reminders visible to the current user. It reads the current credential, picks the
 * highest-permission role among its roles, and filters by the names of that role's
 * lower-permission roles plus the username. These filters and the input's Pageable go into a
 * QueryRequest for the repository, and the resulting page is stored on the output.
 */
package com.velvera.ssm.usecase.reminder.getreminder.impl;

import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.reminders.RemindersRepository;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersInput;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersInteractor;
import com.velvera.ssm.usecase.reminder.getreminder.GetRemindersOutput;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GetRemindersInteractorImpl implements GetRemindersInteractor {
	private static final long serialVersionUID = 1L;

	private RemindersRepository remindersRepository;

	private CurrentCredentialProvider currentCredentialProvider;

	public GetRemindersInteractorImpl(RemindersRepository remindersRepository,
			CurrentCredentialProvider currentCredentialProvider) {
		super();
		this.remindersRepository = remindersRepository;
		this.currentCredentialProvider = currentCredentialProvider;
	}

	@Override
	public void execute(GetRemindersInput input, GetRemindersOutput output) {
		Credential credential = currentCredentialProvider.getCurrentCredential();

		RoleEnum roleMaxPermission = RoleEnum.getHighestPermissionRole(credential.getRoles());
		
		// Only role names are sent, collected into a set so duplicate names collapse to one entry.
		Set<String> rolesSet = roleMaxPermission.getLowerPermissionRoles().stream().map(RoleEnum::getName)
				.collect(Collectors.toSet());
				
		// targetRole and targetUser are the query keys the repository receives. One holds a set of
		// names and the other a single username.
		Map<String, Object> queries = new HashMap<>();
		queries.put("targetRole", rolesSet);
		queries.put("targetUser", credential.getUsername());

		QueryRequest queryRequest = new QueryRequest();
		queryRequest.setPageable(input.getPageable());
		queryRequest.addQueries(queries);
		
		output.setReminder(remindersRepository.findAll(queryRequest));
	}

}
