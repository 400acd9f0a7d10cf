/*
 * Turns LDAP distinguished names and X.509 certificates into short display strings: a DN's
 * leftmost value, a certificate's CN or DNS alternative name, and a PEM text form. Failures are
 * logged or swallowed and give an empty string or the input, never an exception.
 */
package com.velvera.ssm.web.util;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUtil {
	private static Logger logger = LoggerFactory.getLogger(LdapUtil.class);

	/**
	 * Platform dependent, so the PEM text uses \r\n on Windows and \n elsewhere.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private LdapUtil() {
	}

	/**
	 * Returns "" for null and the input unchanged when it is not a valid DN. LdapName indexes RDNs
	 * from the right, so the last index is the leftmost RDN: "CN=admin,OU=Ops,DC=example" gives
	 * "admin".
	 */
	public static String convertDNToDisplayName(String aDN) {
		if (null == aDN) {
			return "";
		}

		try {
			LdapName dn = new LdapName(aDN);
			if (dn.size() == 0) {
				return aDN;
			}

			return dn.get(dn.size() - 1).split("=")[1].trim();
		} catch (InvalidNameException e) {
			// ignore
		}

		return aDN;
	}

	/**
	 * The subject CN is preferred. When there is no CN, the first DNS entry of the subject
	 * alternative names is used, else "".
	 */
	public static String getSubject(X509Certificate cert) {
		X500Principal principal = cert.getSubjectX500Principal();

		if (principal != null && !principal.getName().isEmpty()) {
			String cn = fetchCN(principal.getName());
			if (!cn.isEmpty()) {
				return cn;
			}
		}

		try {
			return getAltName(cert.getSubjectAlternativeNames());
		} catch (CertificateParsingException e) {
			logger.error("Error parsing SubjectAltName in certificate : {}", e.getMessage(), e);
		}

		return "";
	}

	/**
	 * Unlike getSubject, a non-empty issuer name without a CN gives "" here, and the alternative
	 * names are not consulted.
	 */
	public static String getIssuer(X509Certificate cert) {
		X500Principal principal = cert.getIssuerX500Principal();

		if (principal != null && !principal.getName().isEmpty()) {
			return fetchCN(principal.getName());
		}

		try {
			return getAltName(cert.getIssuerAlternativeNames());
		} catch (CertificateParsingException e) {
			logger.error("Error parsing IssuerAltName in certificate : {}", e.getMessage(), e);
		}

		return "";
	}

	/**
	 * Takes the first comma-separated part that contains "CN=" and drops its first three
	 * characters. Example: "CN=web01,O=Example" gives "web01".
	 */
	private static String fetchCN(String name) {
		Optional<String> cnOpt = Stream.of(name.split(",")).filter(str -> str.contains("CN="))
				.findFirst();

		if (cnOpt.isPresent()) {
			return cnOpt.get().substring(3, cnOpt.get().length());
		}

		return "";
	}

	/**
	 * Each entry is a list whose first element is the GeneralName type number; only the first DNS
	 * entry's value is returned.
	 */
	private static String getAltName(Collection<List<?>> altNames) {
		if (altNames == null) {
			return "";
		}

		for (List<?> item : altNames) {
			Integer type = (Integer) item.get(0); // 2 is DNS Name
			logger.debug("type = {}", type);

			if (type == 2) {
				return String.valueOf(item.get(1));
			}
		}

		return "";
	}

	public static String getCertificateString(X509Certificate cert) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			// Base64 output uses no '-' characters, so both PEM markers are added around the
			// single unwrapped line of DER data.
			String certificateString = Base64.getEncoder().encodeToString(cert.getEncoded());
			if (!certificateString.startsWith("-----BEGIN CERTIFICATE-----")) {
				stringBuilder.append("-----BEGIN CERTIFICATE-----");
				stringBuilder.append(LINE_SEPARATOR);
			}
			stringBuilder.append(certificateString);
			if (!certificateString.endsWith("-----END CERTIFICATE-----")) {
				stringBuilder.append(LINE_SEPARATOR);
				stringBuilder.append("-----END CERTIFICATE-----");
			}
			return stringBuilder.toString();
		} catch (CertificateEncodingException e) {
			logger.error("Error parsing encoded certificate string in certificate : {}", e);
		}
		return "";
	}
}
