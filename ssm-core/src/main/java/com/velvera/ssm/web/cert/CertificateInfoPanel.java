/*
 * Builds a Wicket panel that shows the first certificate of a CertCheckResult inside a Dialog and
 * supplies that dialog's buttons. The constructor logs every certificate at debug level. It then
 * picks an image and a message key from the first certificate's validity and the result type, and
 * adds labels for its subject, issuer and validity dates. The constructor also settles
 * mShowInstallBtn, which createButtonEvent later reads to choose between Cancel/Install and a
 * single Close button. The install button stores the result through the injected certificate
 * store, closes the dialog and then calls the installCallback hook.
 */
package com.velvera.ssm.web.cert;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Dialog.IDialogButtonCreator;
import com.velvera.ssm.server.web.comp.Dialog.IDialogNamedCallback;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.request.resource.ContextRelativeResource;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateInfoPanel extends Panel implements IDialogButtonCreator {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(CertificateInfoPanel.class);
	
	@SpringBean(name="trustedCertificateStoreProxy")
	private CertificateStore trustedCertificateStoreProxy;

	private CertCheckResult mCerts;
	private Dialog mDialog;
	private boolean mShowInstallBtn;
	
	public CertificateInfoPanel(String id, CertCheckResult certs, Dialog dialog) {
		this(id, certs, dialog, true);
	}
	
	/**
	 * The showInstallBtn value is only a starting point: the constructor forces it to false when
	 * the first certificate is expired or not yet valid.
	 */
	public CertificateInfoPanel(String id, CertCheckResult certs, Dialog dialog, boolean showInstallBtn) {
		super(id);
		mCerts = certs;
		mDialog = dialog;
		mShowInstallBtn = showInstallBtn;
		
		// This try covers only the debug logging. A CertificateParsingException from reading
		// alternative names stops the rest of the logging loop but not the building of the panel.
		try {
			logger.debug("ResultType : {}", certs.getResultType());
			logger.debug("Count certificate : {}", certs.getCertificates().length);
			for (X509Certificate certificate : certs.getCertificates()) {
				logger.debug("-------------------------------------");
				logger.debug("Type : {}", certificate.getType());
				logger.debug("SerialNumber : {}", certificate.getSerialNumber());
				logger.debug("SubjectX500Principal : {}", certificate.getSubjectX500Principal().getName());
				logger.debug("SubjectAlternativeNames : {}", certificate.getSubjectAlternativeNames());
				logger.debug("IssuerX500Principal : {}", certificate.getIssuerX500Principal() == null ? null : certificate.getIssuerX500Principal().getName());
				logger.debug("IssuerAlternativeNames : {}", certificate.getIssuerAlternativeNames());
				logger.debug("Before : {}", certificate.getNotBefore());
				logger.debug("After : {}", certificate.getNotAfter());
				try {
					certificate.checkValidity();
				} catch (CertificateExpiredException e) {
					logger.debug("Certificate has expired !");
				} catch (CertificateNotYetValidException e) {
					logger.debug("Certificate is not yet valid !");
				}
				logger.debug("-------------------------------------");
			}
		} catch (CertificateParsingException e) {
			logger.debug("", e);
		}
		
		// Only the first certificate is displayed, so at least one is required; an empty array
		// fails here with ArrayIndexOutOfBoundsException.
		X509Certificate cert = certs.getCertificates()[0];
		
		String imgUrl = "css/imgs/certificateless.png";
		// These are the defaults: the certificateless image, plus a new-certificate message whose
		// wording depends on whether an install button is offered.
		String certInfoKey = mShowInstallBtn ? "admin.cert.CertificateInfoPanel.newCertMsg" : 
			"admin.cert.CertificateInfoPanel.newCertAnotherMsg";
		
		// check certificate validity
		try {
			cert.checkValidity();
			// Only a valid certificate with an EXISTING result gets the certificate image and the
			// existed message; a valid NONEXISTENT result keeps the defaults.
			if (certs.getResultType() == CertCheckResult.ResultType.EXISTING) {
				imgUrl = "css/imgs/certificate.png";
				certInfoKey = "admin.cert.CertificateInfoPanel.existedCertMsg";
			}
		} catch (CertificateExpiredException | CertificateNotYetValidException e) {
			logger.warn("The certificate is expired or not valid yet.");
			// Clearing the flag makes createButtonEvent offer only Close, so an expired
			// certificate cannot be installed; the image stays certificateless.
			mShowInstallBtn = false;
			certInfoKey = "admin.cert.CertificateInfoPanel.expiredCertMsg";
		}
		
		Image certImg = new Image("certImg", new ContextRelativeResource(imgUrl));
		add(certImg);
		
		Label certInfo = new Label("certInfo", getLocalizer().getString(certInfoKey, this));
		certInfo.setOutputMarkupId(true);
		add(certInfo);
		
		Label subject = new Label("subject", getSubject(cert));
		subject.setOutputMarkupId(true);
		add(subject);
		
		Label issuer = new Label("issuer", getIssuer(cert));
		issuer.setOutputMarkupId(true);
		add(issuer);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		Label before = new Label("before", sdf.format(cert.getNotBefore()));
		before.setOutputMarkupId(true);
		add(before);
		
		Label after = new Label("after", sdf.format(cert.getNotAfter()));
		after.setOutputMarkupId(true);
		add(after);
	}
	
	/**
	 * Returns the CN from the subject name, or the first DNS alternative name when the subject is
	 * null or empty. For "CN=host,O=Org" substringBetween yields "host". For "O=Org,CN=host" it
	 * yields null, so substringAfter yields "host". With no CN at all the result is an empty
	 * string.
	 */
	private String getSubject(X509Certificate cert) {
		X500Principal principal = cert.getSubjectX500Principal();
		if(principal == null || principal.getName().isEmpty()) {
			try {
				//try to find DNS name in SubjectAltName
				return getAltName(cert.getSubjectAlternativeNames());
			} catch (CertificateParsingException e) {
				logger.error("Error parsing SubjectAltName in certificate : {}", e);
				return "";
			}
		} else {
			//find CN in SubjectDN
			String cn = StringUtils.substringBetween(principal.getName(), "CN=", ",");
			return cn != null ? cn : StringUtils.substringAfter(principal.getName(), "CN=");
		}
	}
	
	/**
	 * Same lookup as getSubject, applied to the issuer name and the issuer alternative names.
	 */
	private String getIssuer(X509Certificate cert) {
		X500Principal principal = cert.getIssuerX500Principal();
		if(principal == null || principal.getName().isEmpty()) {
			try {
				//try to find DNS in IssuerAltName
				return getAltName(cert.getIssuerAlternativeNames());
			} catch (CertificateParsingException e) {
				logger.error("Error parsing IssuerAltName in certificate : {}", e);
				return "";
			}
		} else {
			//find CN in IssuerDN
			String cn = StringUtils.substringBetween(principal.getName(), "CN=", ",");
			return cn != null ? cn : StringUtils.substringAfter(principal.getName(), "CN=");
		}
	}
	
	/**
	 * Each entry is a list whose first element is the Integer name type and whose second is the
	 * value. The first entry of type 2 wins. A null collection, or one with no such entry, gives
	 * an empty string.
	 */
	private String getAltName(Collection<List<?>> altNames) {
		if(altNames == null)
			return "";
		for(List<?> item : altNames) {
			Integer type = (Integer) item.get(0);
			logger.debug("type = {}", type);
			// 2 is the dNSName entry type
			if(type == 2)
				return String.valueOf(item.get(1));
		}
		return "";
	}
	
	@Override
	public List<IDialogNamedCallback> createButtonEvent() {
		List<IDialogNamedCallback> list = new ArrayList<IDialogNamedCallback>();
		
		if (mShowInstallBtn) {
			if (mCerts.getResultType() == CertCheckResult.ResultType.NONEXISTENT) {
				list.add(new IDialogNamedCallback() {
					
					private static final long serialVersionUID = 1L;
					
					@Override
					public void onEvent(AjaxRequestTarget target) {
						mDialog.close(target);
					}
					
					@Override
					public String getButtonName() {
						return "button.cancel";
					}
				});
				list.add(new IDialogNamedCallback() {
					
					private static final long serialVersionUID = 1L;
					
					@Override
					public void onEvent(AjaxRequestTarget target) {
						// The finally block closes the dialog and runs the callback even when
						// storing fails; the failure is only logged.
						try {
							trustedCertificateStoreProxy.storeCert(mCerts);
						} catch (Exception ex) {
							logger.error("", ex);
						} finally {
							mDialog.close(target);
							installCallback(target);
						}
					}
					
					@Override
					public String getButtonName() {
						return "admin.cert.CertificateInfoPanel.button.installCert";
					}
				});
				
			} else if (mCerts.getResultType() == CertCheckResult.ResultType.EXISTING) {
				list.add(IDialogNamedCallback.CLOSE_BUTTON);
			}
		} else {
			list.add(IDialogNamedCallback.CLOSE_BUTTON);
		}
		
		return list;
	}

	@Override
	public Form<?> getForm() {
		return null;
	}
	
	/**
	 * Does nothing here. A subclass can override it to react after an install attempt; it runs
	 * whether or not storing succeeded.
	 */
	public void installCallback(AjaxRequestTarget target) {
		
	}
}
