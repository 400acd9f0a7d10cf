/*
 * Turns a stored local certificate into the bean the GET endpoint returns: status OK or Critical
 * from a validity check against the current time, the validity dates, issuer and subject names,
 * and the store alias. Names come from the CN of the distinguished name, falling back to the first
 * DNS alternative name when the distinguished name is empty.
 */
package com.velvera.ssm.server.web.rest.cert;

import com.velvera.ssm.common.net.ssl.LocalCertificate;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetLocalCertificatePresenter {

	private static Logger logger = LoggerFactory.getLogger(GetLocalCertificatePresenter.class);
	
	/**
	 * Throwing here keeps the class static-only even if the constructor is reached by reflection.
	 */
	private GetLocalCertificatePresenter() {
		throw new IllegalStateException("Utility class");
	}
	
	/**
	 * Only the two date exceptions are caught; they give false, which the bean shows as Critical.
	 */
	private static boolean checkValidity(X509Certificate x509) {
		try {
			x509.checkValidity();
		} catch (CertificateExpiredException|CertificateNotYetValidException e) {
			logger.warn("The certificate is expired or not valid yet.");
			return false;
		}
		return true;
	}
	
	public static GetLocalCertificateRestBean convert(LocalCertificate certificate) {
		
		GetLocalCertificateRestBean getLocalCertificateRestBean = new GetLocalCertificateRestBean();
		X509Certificate x509 = certificate.getX509Certificate();
		getLocalCertificateRestBean.setStatus(
				checkValidity(x509) ? CertificateConsts.OK : CertificateConsts.CRITICAL);
		getLocalCertificateRestBean.setValidFrom(x509.getNotBefore());
		getLocalCertificateRestBean.setValidUntil(x509.getNotAfter());
		getLocalCertificateRestBean.setIssuedBy(getIssuer(x509));
		getLocalCertificateRestBean.setIssuedTo(getSubject(x509));
		getLocalCertificateRestBean.setCertAlias(certificate.getAlias());
		return getLocalCertificateRestBean;
	}
	
	/**
	 * An issuer whose alternative names cannot be parsed shows as an empty string; getSubject does
	 * the same for the subject.
	 */
	private static String getIssuer(X509Certificate cert) {
		
		X500Principal principal = cert.getIssuerX500Principal();
		if (principal != null && !principal.getName().isEmpty()) {
			return getCN(principal);
		}
		
		try {
			return getAltName(cert.getIssuerAlternativeNames());
		} catch (CertificateParsingException e) {
			return StringUtils.EMPTY;
		}
	}
	
	/**
	 * Returns the first DNS entry among the alternative names, or an empty string when there are
	 * none or none is DNS.
	 */
	private static String getAltName(Collection<List<?>> altNames) {
		if (altNames == null) {
			return StringUtils.EMPTY;
		}
		
		for (List<?> item : altNames) {
			Integer type = (Integer) item.get(0);
			// SAN type=2: dNSName
			if (type.intValue() == 2) {				
				return String.valueOf(item.get(1));
			}
		}
		
		return StringUtils.EMPTY;
	}
	
	private static String getSubject(X509Certificate cert) {
	
		X500Principal principal = cert.getSubjectX500Principal();
		if (principal != null && !principal.getName().isEmpty()) {
			return getCN(principal);
		}
		
		try {
			return getAltName(cert.getSubjectAlternativeNames());
		} catch (CertificateParsingException e) {
			return StringUtils.EMPTY;
		}
	}
	
	/**
	 * getName gives the RFC 2253 form with comma-separated attributes. For CN=host.example,O=Org
	 * the text between CN= and the next comma is host.example; for O=Org,CN=host no comma follows,
	 * so the text after the last CN= is used; with no CN at all the result is empty.
	 */
	private static String getCN(X500Principal principal) {
		String cn = StringUtils.substringBetween(principal.getName(), "CN=", ",");
		return cn == null ? StringUtils.substringAfterLast(principal.getName(), "CN=") : cn;
	}
}
