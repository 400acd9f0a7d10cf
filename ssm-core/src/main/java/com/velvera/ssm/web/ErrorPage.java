/*
 * Builds the page shown for an unexpected exception. The constructor captures the exception and
 * its printed stack trace, picks a message key through getMessageKey, and adds title and detail
 * labels whose text comes from string resources under that key, falling back to the key itself.
 * getMessageKey checks fixed exception types, then substrings of the stack trace, then the classes
 * in the static registry, which registerExcpetion extends and visitSubExcpetion matches against
 * the whole cause chain. Because the registry is static, a registration affects every later error
 * page. A logout or a home link is shown depending on whether the session is signed in.
 */
package com.velvera.ssm.web;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.web.resource.SSMJQueryResourceReference;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.authorization.UnauthorizedInstantiationException;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.request.http.WebRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An error page that shows a localized message for an unexpected exception.
 * 
 */
public class ErrorPage extends LocalizableBasePage {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ErrorPage.class);
    
    private static String COOKIE_LOCALE_LANGUAGE = "ssm_locale_language";
    private static String COOKIE_LOCALE_COUNTRY = "ssm_locale_country";

    private Exception mEx;
    private String mStackTrace;
    /**
     * Insertion-ordered, so registered classes are tried in the order they were first put; putting
     * an existing class again replaces its key but keeps its place.
     */
    private static Map<Class<? extends Throwable>, String> exceptionMap =
        new LinkedHashMap<Class<? extends Throwable>, String>();
    
    static {
        exceptionMap.put(SQLException.class, "error.page.connectdb");
    }
    
    
    /**
     * After system registers exception, if user want to renew the excpetion map
     * then call this method to add one new register or use he same class to overwrite exist exception
     * @param aThrowable a excpetion class    
     * @param aMessageKey the message key
     */
    public static void registerExcpetion(Class<? extends Throwable> aThrowable, String aMessageKey) {
        // A registration only applies when no fixed type or stack-trace check in getMessageKey
        // matched first; registering NullPointerException, for example, has no effect because it
        // is caught earlier.
        exceptionMap.put(aThrowable, aMessageKey);
    }
    
    /**
     * Called by pressing sign out
     */
    protected void beforeSignOut(WebSession session) {}

    /**
     * Create the error page for the relevant error.
     * 
     * @param ex an unexpected exception
     */
    public ErrorPage(Exception ex) {
        mEx = ex;
        
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The printed trace includes the "Caused by" sections, so the substring checks in
        // getMessageKey also see nested causes.
        mEx.printStackTrace(pw);
        mStackTrace = sw.toString();
        logger.debug("Ex={}", ex.getMessage());
        var languageCookie = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_LANGUAGE);
        var countryCookie = ((WebRequest) getRequestCycle().getRequest()).getCookie(COOKIE_LOCALE_COUNTRY);
        
        // Restore the session locale from the locale cookies when both are present.
        if (languageCookie != null && countryCookie != null) {
            getSession().setLocale(new Locale(languageCookie.getValue(), countryCookie.getValue()));
        }
        
        String titleMsg = "Unexpected Exception";
        String detailMsg = "Unexpected Exception";
        
        // For example a NullPointerException gives the title key "error.page.nullpointer" and the
        // detail key "error.page.nullpointer.detail".
        titleMsg = getMessageKey();
        logger.debug("titleMsg={}", titleMsg);
        detailMsg = getMessageKey() + ".detail";
        
        // setDefaultValue makes a missing resource display the key itself instead of failing the
        // lookup.
        Label titleLabel =
            new Label("errorTitle", new StringResourceModel(titleMsg,
                this).setDefaultValue(titleMsg));
        Label detailLabel =
            new Label("detail", new StringResourceModel(detailMsg,
                this).setDefaultValue(detailMsg));
        
        // For license errors the detail label gets a model that is evaluated on each getObject
        // call and reads the flags of mEx, which getMessageKey guarantees is a LicenseException on
        // this path.
        if (titleMsg.equals("error.page.limelicense")) {
            detailLabel = new Label("detail", new IModel<String>() {
                
                private static final long serialVersionUID = 1L;

                @Override
                public String getObject() {
                    String languageKey = ".none.activated";
                    LicenseException ex = (LicenseException) mEx;
                    boolean isActivated = ex.isActivated();
                    boolean isTrialExpired = ex.isTrialExpire();
                    logger.debug("Check license status: isActivated={}, isTrialExpired={}", isActivated,
                        isTrialExpired);
                    // Activated with an expired trial gives the key
                    // "error.page.limelicense.has.expired", with the formatted expiry date as
                    // fallback text; any other combination, such as not activated, gives
                    // "error.page.limelicense.none.activated", with the key as fallback.
                    if (isActivated && isTrialExpired) {
                        languageKey = ".has.expired";
                        
                        Date expiredDate = ex.getTrialExpireDate();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateStr = sdf.format(expiredDate);

                        StringResourceModel model =
                            new StringResourceModel(getMessageKey() + languageKey, ErrorPage.this,
                                null).setDefaultValue(dateStr);
                        return model.getObject().toString();
                    } else {
                        StringResourceModel model =
                            new StringResourceModel(getMessageKey() + languageKey, ErrorPage.this,
                                null).setDefaultValue(getMessageKey() + languageKey);
                        return model.getObject().toString();
                    }
                }
            });
        }
        
        
        Link<Void> logout = new Link<Void>("logout") {
            
            private static final long serialVersionUID = -4387943088634650889L;

            @Override
            public void onClick() {
                // The session must be an AuthenticatedWebSession or the cast throws; beforeSignOut
                // runs before signOut, so subclasses still see the signed-in session.
                AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();
                beforeSignOut(session);
                ((AuthenticatedWebSession) getSession()).signOut();
                setResponsePage(getApplication().getHomePage());
            }
        };
        
        Link<Void> home = new Link<Void>("home") {
            
            private static final long serialVersionUID = -4387943088634650886L;

            @Override
            public void onClick() {
                setResponsePage(getApplication().getHomePage());
            }
        };
        
        // Exactly one of the two links stays visible: logout for a signed-in user, home otherwise.
        // This cast also requires an AuthenticatedWebSession.
        AuthenticatedWebSession authenticatedSession = (AuthenticatedWebSession) getSession();
        if (!authenticatedSession.isSignedIn()) {
            logout.setVisible(false);
        } else {
            home.setVisible(false);
        }
        
        add(titleLabel);
        add(detailLabel);
        add(logout);
        add(home);
    }
    
    @Override
    public void renderHead(IHeaderResponse response) {
        // Rendered before the parent's header items, so the jQuery reference is requested ahead of
        // BasePage.js.
        response.render(JavaScriptHeaderItem.forReference(SSMJQueryResourceReference.getV3_5_1()));
        super.renderHead(response);
    }
    
    /**
     * Checks run in a fixed order and the first match wins; a WicketRuntimeException caused by an
     * SQLException, whose trace has none of the listed texts, falls through to the registry and
     * returns "error.page.connectdb" through its cause.
     */
    public String getMessageKey() {
        if (mEx instanceof LicenseException) {
            return "error.page.limelicense";
        } else if (mEx instanceof PageExpiredException) {
            return "error.page.expired";
        } else if (mEx instanceof NullPointerException) {
            return "error.page.nullpointer";
        } else if (mEx instanceof UnhandledException) {
            return "error.page.unhandled";
        } else if (mEx instanceof UnauthorizedInstantiationException) {
            return "error.access.denied";
        } else if (mStackTrace.indexOf("Cannot load JDBC driver class") > -1) {
            return "error.page.connectdb.driver";
        } else if (mStackTrace.indexOf("JDBCConnectionException") > -1 ||
            mStackTrace.indexOf("java.net.ConnectException") > -1) {
            return "error.page.connectdb";
        } else if (mStackTrace.indexOf("org.apache.commons.dbcp.SQLNestedException") > -1) {
            return "error.page.connectdb";
        } else if (mEx instanceof WicketRuntimeException && mEx.getMessage() != null &&
            mEx.getMessage().contains("Method onLinkClicked")) {
            return "error.page.open.new.page";
        } else {
            // The registered classes are tried against mEx itself and every cause in its chain.
            for (Map.Entry<Class<? extends Throwable>, String> entry : exceptionMap.entrySet()) {
                if (visitSubExcpetion(mEx, entry.getKey())) return entry.getValue();
            }
            
            return "error.page.other";
        }
    }
    
    /**
     * Walks aEx and its getCause chain and returns true at the first throwable whose class is
     * aClass or a subclass of it; reaching a null cause returns false.
     */
    private boolean visitSubExcpetion(Exception aEx, Class<? extends Throwable> aClass) {
        Throwable cause = aEx;
        
        logger.debug("aClass.getName()()={}", aClass.getName());
        
        while (cause != null) {
            logger.debug("cause.toString()={}", cause.toString());
            logger.debug("aClass.isAssignableFrom(cause.getClass())={}",
                aClass.isAssignableFrom(cause.getClass()));
            
            if (aClass.isAssignableFrom(cause.getClass())) {
                return true;
            }
            cause = cause.getCause();
        }

        return false;
    }
}
