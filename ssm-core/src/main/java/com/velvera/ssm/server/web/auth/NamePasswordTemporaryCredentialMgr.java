/*
 * Keeps temporary passwords in a concurrent map keyed by username, each with an expiry date.
 * Adding a credential first purges expired entries, then replaces any existing entry for that
 * name. auth throws unless the entry exists, has not expired and its password matches.
 */
package com.velvera.ssm.server.web.auth;

import com.velvera.ssm.server.web.auth.exceptions.AuthenticateFailedException;
import com.velvera.ssm.server.web.auth.exceptions.CredentialExpiredException;
import com.velvera.ssm.server.web.auth.exceptions.TemporaryCredentialRequestException;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NamePasswordTemporaryCredentialMgr implements ITemporaryCredentialMgr<NamePasswordPair, Date> {

	/**
	 * Maps a username to its password and expiry; the ConcurrentHashMap allows adds, checks and
	 * purges from different request threads.
	 */
	private Map<String, UserAuthBean> mapTPs = new ConcurrentHashMap<String, UserAuthBean>();

	@Override
	public void addCredential(Date expireDate, NamePasswordPair namePassword) {
		removeExpiredCredentials();

		String username = namePassword.getName();
		String password = namePassword.getPassword();

		mapTPs.put(username, new UserAuthBean(password, expireDate));

	}

	@Override
	public void auth(NamePasswordPair namePassword) throws TemporaryCredentialRequestException {

		String username = namePassword.getName();
		String password = namePassword.getPassword();

		// check name password exist or not
		UserAuthBean authBean = mapTPs.get(username);
		if (authBean != null) {
			// if exist, check expire date
			long curTime = System.currentTimeMillis();
			// An entry that expires exactly now counts as expired here, while the purge keeps it,
			// because the purge removes only entries strictly before the current time.
			if (authBean.getExpireDate().getTime() > curTime) {
				// If password not the same, still authenticate fail.
				if (!authBean.getPassword().equals(password)) {
					throw new AuthenticateFailedException("Authenticate fail , password wrong");
				}
			} else {
				removeExpiredCredentials();
				throw new CredentialExpiredException("Authenticate fail , the credential was expired");
			}
		} else {
			throw new AuthenticateFailedException("Authenticate fail , credential was not exist");
		}
	}

	private void removeExpiredCredentials() {
		long curTime = System.currentTimeMillis();
		mapTPs.entrySet().removeIf(entry -> (entry.getValue().getExpireDate().getTime() < curTime));
	}
}
