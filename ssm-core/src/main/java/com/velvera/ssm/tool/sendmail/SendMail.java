/*
 * Builds and sends one SMTP e-mail through JavaMail, either as a command-line tool (main and
 * execute) or from code that sets the fields and calls send or sendMail. On the command-line path,
 * checkArguments parses the options and fills the fields from the arguments or from
 * emailsender.properties, execute truncates a long body, and send catches the failures of sendMail
 * and turns them into a CRITICAL plugin state. sendMail validates the fields and builds the
 * session properties: host, port, timeouts, and optional SSL or STARTTLS with a keystore-backed
 * socket factory. It then rewrites the addresses and title for the chosen charset, converts the
 * body between plain text and HTML, and attaches files. The instance is stateful: setters and
 * loaders must run before sendMail, and sendMail itself overwrites the sender, receiver and title
 * fields with their encoded forms.
 */
package com.velvera.ssm.tool.sendmail;

import com.sun.mail.util.MailSSLSocketFactory;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.ssl.CustomizedSSLSocketFactory;
import com.velvera.ssm.common.net.ssl.INewCertsListener;
import com.velvera.ssm.common.net.ssl.KeyStoresTrustManager;
import com.velvera.ssm.common.net.ssl.NewCertsListener;
import com.velvera.ssm.common.net.ssl.StartTLSSMTP;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IEmbeddedJava;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.annotation.Resource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMail implements IEmbeddedJava {

    private static Logger logger = LoggerFactory.getLogger(SendMail.class);

    /**
     * X-Priority header values; NORMAL (3) is what sendMail writes unless setPriority or the -p
     * option changes it.
     */
    private static final int HIGH = 1;

    private static final int NORMAL = 3;

    private static final int LOWEST = 5;

    /**
     * Password handed to KeyStoresTrustManager.create for the trusted-certificate store in
     * getMailSSLSocketFactory.
     */
    private static final String PASS = "KEYSTORE_PASSWORD_PLACEHOLDER";

    /**
     * Trusted-certificate location, resolved through SsmHomeUtil.getPath when SSL or STARTTLS is
     * used.
     */
    private static final String SSM_TRUST_CERTS = "SSMWeb/certificate/ssm_trust_certs";

    /**
     * JavaMail timeouts in milliseconds: 8 seconds to connect, 30 seconds for each socket read and
     * write.
     */
    private static final String CONNECTION_TIMEOUT = "8000";

    private static final String SOCKET_TIMEOUT = "30000";

    /**
     * Connection and message fields start as empty strings (see the constructor) so
     * checkParameters can trim them without a null check; setters can still store null.
     */
    private String SMTP = null;

    private String mailFrom = null;

    private String mailTo = null;

    private String mailCC = null;

    private String mailTitle = null;

    private String mailBody = null;

    private String mailEncode = null;

    private int port;

    private int priority = NORMAL;

    /**
     * Only needed when isAuthentic is true; checkParameters rejects a null or blank name in that
     * case, but the password is not checked.
     */
    private String userName;

    private String userPass;

    /**
     * When true, sendMail decodes userPass with EncryptorUtil.decode before connecting; the
     * loaders set it from passwd_encodetype, and command-line credentials turn it off.
     */
    private boolean isUseBase64Password = true;

    /**
     * Body conversion runs only when these two differ, plain to HTML or HTML to plain; see
     * refineBody.
     */
    private MimeType src_body_type = MimeType.PLAIN;

    private MimeType dest_body_type = MimeType.HTML;

    /**
     * The toString() of each element is used as the path of one attachment.
     */
    private Object[] attachFileList;

    private static final HelpFormatter mFormatter = new HelpFormatter();

    /**
     * Chooses between an explicit authenticated Transport connection and the static Transport.send
     * in sendMail.
     */
    private boolean isAuthentic = false;

    /**
     * When true, execute cuts bodies longer than 1024 characters; the -plus option clears it.
     */
    private boolean isSizeLimited = true;

    private Encryption encryption = Encryption.NONE;

    private boolean debug = false;

    /**
     * Sent as mail.smtp.ssl.protocols for both SSL and STARTTLS; not used when encryption is NONE.
     */
    private String sslProtocols = StartTLSSMTP.SSL_PROTOCOLS;

    public enum Encryption {
        NONE,
        SSL,
        TLS;

        /**
         * Matching ignores case, so "STARTTLS", "tls" and "Tls" all give TLS and "SSL" gives SSL;
         * null and any other text, including "none", give NONE rather than an error.
         */
        public static Encryption parse(String value) {
            if (value == null) {
                return NONE;
            }

            String tempValue = value.toLowerCase(Locale.ENGLISH);
            if (tempValue.equals("starttls") || tempValue.equals("tls")) {
                return TLS;
            } else if (tempValue.equals("ssl")) {
                return SSL;
            }
            return NONE;
        }

        /**
         * Lower-case name of the mode; NONE maps to an empty string.
         */
        public String getValue() {
            if (this == TLS) {
                return "tls";
            } else if (this == SSL) {
                return "ssl";
            }
            return "";
        }
    }

    public void setSSLProtocols(final String aSslProtocols) {
        sslProtocols = aSslProtocols;
    }

    public boolean hasSizeLimited() {
        return isSizeLimited;
    }

    /**
     * mName is the content type written into the body part header and matched by parse.
     */
    public enum MimeType {
        HTML("text/html"), PLAIN("text/plain");

        String mName;

        MimeType(String aName) {
            mName = aName;
        }

        /**
         * Matches by substring of the content type and is case-sensitive, so "html" and
         * "text/html" give HTML and "plain" gives PLAIN, while "text" or an empty string give the
         * first declared constant, HTML, and "HTML" gives null. Callers treat null as keep the
         * current value.
         */
        public static MimeType parse(String value) {
            if (value == null) {
                return null;
            }

            MimeType[] list = MimeType.values();
            for(MimeType type : list) {
                if (type.getName().contains(value)) {
                    return type;
                }
            }
            return null;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Values of the passwd_encodetype property: 0 means the password is stored as is, 1 means it
     * is Base64-encoded.
     */
    enum PasswdEncodeType {
        NONE,
        BASE64;

        /**
         * Maps an index to the constant at that position; an index of 2 or more gives null, which
         * callers compare against BASE64 and so treat as not encoded.
         */
        public static PasswdEncodeType valueOf(int index) {
            PasswdEncodeType[] list = PasswdEncodeType.values();
            if (list.length > index) {
                return list[index];
            }
            return null;
        }
    }

    /**
     * Defaults: empty connection and address fields, UTF-8 charset and SMTP port 25; userName and
     * userPass stay null until set.
     */
    public SendMail() {
        SMTP = "";
        mailFrom = "";
        mailTo = "";
        mailCC = "";
        mailTitle = "";
        mailBody = "";
        mailEncode = "UTF-8";
        port = 25;
    }

    public void setPriority(int aPriority) {
        priority = aPriority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPort(int aPort) {
        port = aPort;
    }

    public int getPort() {
        return port;
    }

    public void setFrom(String from) {
        mailFrom = from;
    }

    public String getFrom() {
        return mailFrom;
    }

    /**
     * An unrecognised type is ignored without logging, keeping the previous source type (PLAIN by
     * default).
     */
    public void setSrcBodyType(String type) {
        MimeType mimeType = MimeType.parse(type);
        if (mimeType != null) {
            src_body_type = mimeType;
        }
    }

    public String getSrcBodyType() {
        return src_body_type.getName();
    }

    public void setDebug(boolean flag) {
        debug = flag;
    }

    /**
     * Unlike setSrcBodyType, an unrecognised or null type is logged; the field keeps its current
     * value, which is HTML unless changed before.
     */
    public void setDestBodyType(String type) {
        MimeType mimeType = MimeType.parse(type);
        if (mimeType != null) {
            dest_body_type = mimeType;
        } else {
            logger.info("Invalid dest body type : {}. Use html as default type.", type);
        }
    }

    public String getDestBodyType() {
        return dest_body_type.getName();
    }

    public void setTo(String to) {
        mailTo = to;
    }

    public String getTo() {
        return mailTo;
    }

    /**
     * Holds a single address: sendMail parses it as one InternetAddress and neither splits it on
     * commas nor re-encodes it.
     */
    public void setCC(String cc) {
        mailCC = cc;
    }

    public void setBody(String body) {
        mailBody = body;
    }

    public String getBody() {
        return mailBody;
    }

    public void setTitle(String title) {
        mailTitle = title;
    }

    public String getTitle() {
        return mailTitle;
    }

    public void setSMTP(String smtp) {
        SMTP = smtp;
    }

    public String getSMTP() {
        return SMTP;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * May be plain or Base64 text depending on isUseBase64Password, which decides whether sendMail
     * decodes it.
     */
    public void setPassword(String pass) {
        userPass = pass;
    }

    public String getPassword() {
        return userPass;
    }

    public void setAttachFile(Object[] fileListAry) {
        attachFileList = fileListAry;
    }

    public void setEncode(String encode) {
        mailEncode = encode;
    }

    public String getEncode() {
        return mailEncode;
    }

    public Encryption getEncryption() {
        return encryption;
    }

    public void setEncryption(Encryption encryption) {
        this.encryption = encryption;
    }

    /**
     * Empty or null gives NONE; the upper-casing has no effect on the result because
     * Encryption.parse compares in lower case.
     */
    public void setEncryption(String encryption) {
        if (encryption == null || encryption.isEmpty()) {
            this.encryption = Encryption.NONE;
        } else {
            this.encryption = Encryption.parse(encryption.toUpperCase(Locale.ENGLISH));
        }
    }

    public boolean isAuthentic() {
        return isAuthentic;
    }

    public void setAuthentic(boolean aIsAuthentic) {
        isAuthentic = aIsAuthentic;
    }

    //-- for MIME email body
    private String plainToHTML(String string) {
        // Escapes the HTML special characters and turns each line break into <br>; for example
        // "a<b\n" becomes "a&lt;b<br>". Carriage returns are copied unchanged.
        StringBuilder sb = new StringBuilder();
        for (char c : string.toCharArray()) {
            switch (c) {
            // We need Tab support here, because we print StackTraces as HTML
            case '\t':
                // Each tab becomes three non-breaking spaces separated by normal spaces so the
                // indentation stays visible in HTML.
                sb.append("&nbsp; &nbsp; &nbsp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\n':
                sb.append("<br>");
                break;
            default:
                sb.append(c);
                break;
            }
        }

        return sb.toString();
    }

    /**
     * Example: "a<br><b>x</b>" becomes "a\nx", since the <br> turns into a newline and the bold
     * tags are dropped.
     */
    private String htmlToPlain(String string) {
      // The <br> tags are turned into newlines before the general tag strip, which would otherwise
      // remove them. Character entities such as &amp; are left as they are.
      string = string.replaceAll("<br>", "\n");
      string = string.replaceAll("<[^>]*>", "");
      return string;
    }

    /**
     * Returns the body unchanged when source and destination types match; otherwise converts
     * towards dest_body_type. Example: source PLAIN, destination HTML, "x > 1\ny" gives "x &gt;
     * 1<br>y".
     */
    private String refineBody(String body) {
        if (src_body_type.equals(dest_body_type)) {
            return body;
        }

        String refineBody = null;
        switch (dest_body_type) {
        case HTML:
            refineBody = plainToHTML(body);
            break;
        case PLAIN:
            refineBody = htmlToPlain(body);
            break;
        //Un-reachable code
        default:
            break;
        }
        return refineBody;
    }

    /**
     * Returns true if a testemailsender.properties file exists under either the SSM home or the
     * SD5 home; only the presence of the file matters, its content is not read.
     */
    private static boolean ignoreCrtValidation() {
        if (FileUtil.isExist(SsmHomeUtil.getPath("shared/tools/config/testemailsender.properties"))) {
            return true;
        }

        if (FileUtil.isExist(SD5HomeUtil.getPath("config/testemailsender.properties"))) {
            return true;
        }

        return false;
    }

    /**
     * Called once per sendMail when encryption is SSL or TLS. With the test file present it
     * returns a MailSSLSocketFactory that trusts every host; otherwise it builds a
     * KeyStoresTrustManager over the trusted-certificate store, attaches a NewCertsListener and
     * wraps the manager in a CustomizedSSLSocketFactory.
     */
    private SocketFactory getMailSSLSocketFactory() throws GeneralSecurityException {
        //If the test properties file exists,
        //just ignore certificates validation
        if (ignoreCrtValidation()) {
            MailSSLSocketFactory factory = new MailSSLSocketFactory();
            factory.setTrustAllHosts(true);
            return factory;
        }

        String pass = PASS;
        // Trusted certificates store.
        String certPath = SsmHomeUtil.getPath(SSM_TRUST_CERTS);

        // Create trust manager from PASS and certificate.
        Path path = Paths.get(certPath);

        // Overwrites the mTrustManager field with a new instance on every call, so the listener
        // below is attached to the new manager only.
        mTrustManager = KeyStoresTrustManager.create(pass, new Path[] { path });

        //Register the new certificate listener
        INewCertsListener newCertsListener = new NewCertsListener();
        mTrustManager.addNewCertsListener(newCertsListener);

        //Create customized SSL socket factory from above trust-manager
        return createSocketFactory(mTrustManager);
    }

    @Resource(name = "trustManager")
    private KeyStoresTrustManager mTrustManager;

    /**
     * If CustomizedSSLSocketFactory cannot be built, the error is logged and the JVM default
     * SSLSocketFactory is returned, which relies on the default trust settings rather than the
     * given trust manager.
     */
    private SocketFactory createSocketFactory(
            KeyStoresTrustManager trustManager) {
        Object sf = null;

        try {
            sf = new CustomizedSSLSocketFactory(trustManager);
        } catch (Exception ex) {
            logger.error("", ex);
            sf = SSLSocketFactory.getDefault();
        }
        return (SocketFactory) sf;
    }

    public void sendMail() throws AuthenticationFailedException,
                                  SendFailedException, MessagingException, Exception {
        // The precondition is checked before the try block, so the IllegalArgumentException
        // reaches the caller unwrapped and no connection is attempted.
        if (!checkParameters(isAuthentic)) {
            throw new IllegalArgumentException("Argument(s) are either incomplete or invalid.");
        }

        // Timeouts and the no-fallback rule are set for every mode; mail.smtp.localhost sets the
        // name sent in the HELO/EHLO greeting to "localhost".
        Properties prop = new Properties();
        prop.put("mail.smtp.host", SMTP);
        prop.put("mail.smtp.localhost", "localhost");
        prop.put("mail.smtp.port", String.valueOf(port));
        prop.put("mail.smtp.connectiontimeout", CONNECTION_TIMEOUT);
        prop.put("mail.smtp.timeout", SOCKET_TIMEOUT);
        prop.put("mail.smtp.writetimeout", SOCKET_TIMEOUT);
        prop.put("mail.debug", String.valueOf(debug));

        switch(getEncryption()) {
        // SSL: mail.smtp.socketFactory supplies the initial socket, so the connection is encrypted
        // from the first byte.
        case SSL:
            prop.put("mail.smtp.ssl.protocols", sslProtocols);
            prop.put("mail.smtp.socketFactory", getMailSSLSocketFactory());
            break;
        // TLS: the connection starts in plain text and is upgraded after STARTTLS;
        // mail.smtp.ssl.socketFactory supplies the socket used for that upgrade.
        case TLS:
            prop.put("mail.smtp.ssl.protocols", sslProtocols);
            prop.put("mail.smtp.ssl.socketFactory", getMailSSLSocketFactory());
            prop.put("mail.smtp.starttls.enable", "true");
            break;
        case NONE:
        default:
            break;
        }
        // Do not fall back to an unsecure connection if the SSL socket factory fails
        prop.put("mail.smtp.socketFactory.fallback", "false");

        // No Authenticator is given; credentials are passed directly to Transport.connect in the
        // authenticated branch below.
        Session mailConn = Session.getInstance(prop, null);
        MimeMessage msg = new MimeMessage(mailConn);

        try {
            msg.setHeader("Content-Transfer-Encoding", mailEncode);
            msg.addHeader("X-Priority", String.valueOf(getPriority()));
            // reEncode rewrites mailFrom, mailTo and mailTitle in place, so it must run before
            // they are parsed below; a second sendMail on the same object starts from the already
            // encoded values.
            reEncode();
            msg.setFrom(new InternetAddress(mailFrom));

            String[] mailToList = mailTo.split(",");
            InternetAddress[] mailToAddressArray = new InternetAddress[mailToList.length];
            for (int i = 0; i < mailToList.length; i++) {
                mailToAddressArray[i] = new InternetAddress(mailToList[i]);
            }

            msg.setRecipients(Message.RecipientType.TO, mailToAddressArray);

            // Setup email CC
            if (mailCC.trim().length() != 0) {
                // CC is only added when mailCC is non-blank, and it is set as exactly one
                // recipient.
                msg.setRecipient(Message.RecipientType.CC, new InternetAddress(mailCC));
            }

            // Setup email title
            if (mailTitle.trim().length() == 0) {
                // A blank title is sent with the constant subject "[No title]".
                msg.setSubject("[No title]");
            } else {
                msg.setSubject(mailTitle);
            }

            // Create Multipart object and its parts
            Multipart multipart = new MimeMultipart();

            // Create body part
            MimeBodyPart mbpBody = new MimeBodyPart();
            String refineBody = refineBody(mailBody);
            // The charset in the content type matches mailEncode, e.g. "text/html; charset=UTF-8"
            // with the defaults.
            mbpBody.setContent(refineBody, dest_body_type.getName() + "; charset=" + mailEncode);

            // Attachments are added first, so the body part ends up as the last part of the
            // multipart; each attachment name comes from FileDataSource, which uses the last path
            // component.
            if (attachFileList != null) {
                for (int i = 0; i < attachFileList.length; i++) {
                    String fullPath = attachFileList[i].toString();
                    // Create and attachment part, add it to the multipart
                    MimeBodyPart mbpFile = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(fullPath);
                    mbpFile.setDataHandler(new DataHandler(fds));
                    mbpFile.setFileName(fds.getName());
                    multipart.addBodyPart(mbpFile);
                }
            }
            multipart.addBodyPart(mbpBody);
            msg.setContent(multipart);

            prop.put("mail.smtp.auth", String.valueOf(isAuthentic));
            // Authenticated sends open the transport explicitly with host, port, user name and the
            // password, Base64-decoded if configured; close runs in finally even when connect or
            // send fails.
            if (isAuthentic) {
                // Send message
                Transport trans = mailConn.getTransport("smtp");
                try {
                    String decodePass = isUseBase64Password ? EncryptorUtil.decode(userPass) : userPass;
                    trans.connect(SMTP, port, userName, decodePass);
                    trans.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    trans.close();
                }

            } else {
                // Unauthenticated path: Transport.send connects, sends to all recipients and
                // closes, using only the session properties.
                Transport.send(msg);
            }
        } catch (AuthenticationFailedException e) {
            // These handlers go from subclass to superclass because AuthenticationFailedException
            // and SendFailedException both extend MessagingException; each throws a new exception
            // with a shortened message and without the original as cause.
            throw new AuthenticationFailedException("Authentication failed, please check the account or password");
        } catch (SendFailedException e) {
            throw new SendFailedException(getSendFailedExceptionMessage(e));
        } catch (MessagingException e) {
            throw new MessagingException(getMessagingExceptionMessage(e));
        } catch (final Throwable e) {
            // Anything else, such as a runtime error while building the body or the attachments,
            // becomes a plain Exception that keeps only the message.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Exceptions from sendMail become return values: success gives OK with an empty summary and
     * each caught Exception gives CRITICAL. The exceptions rethrown by sendMail no longer carry a
     * nested exception, so the message helpers here keep their message.
     */
    public IPluginState send() {
        try {
            sendMail();
            return new PluginStateImpl(ExitCodeEnum.OK, "");

        } catch (AuthenticationFailedException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    "Authentication failed, please check the account or password");

        } catch (SendFailedException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getSendFailedExceptionMessage(e));

        } catch (MessagingException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, getMessagingExceptionMessage(e));

        } catch (Exception e) {
            logger.warn("", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /**
     * Overrides whatever auth setting the loaders chose before sending.
     */
    public IPluginState send(final boolean hasSMTPAuth) {
        isAuthentic = hasSMTPAuth;
        return send();
    }

    /**
     * Prefers the message of the nested exception, when there is one, over the outer summary.
     */
    private String getSendFailedExceptionMessage(MessagingException e) {
        String message = e.getMessage();
        if (e.getNextException() != null) {
            message = e.getNextException().getMessage();
        }
        return message;
    }

    /**
     * With a nested SocketTimeoutException the timeout's own message is used; with another nested
     * exception only the first line of the outer message is kept. A trailing semicolon is then
     * removed, e.g. "Could not connect;\n  nested exception is ..." becomes "Could not connect".
     */
    private String getMessagingExceptionMessage(MessagingException e) {
        String message = e.getMessage();
        if (e.getNextException() != null) {
            if (e.getNextException() instanceof SocketTimeoutException) {
                message = e.getNextException().getMessage();
            } else {
                message = message.split("\n")[0];
            }
        }

        if (message != null && message.endsWith(";")) {
            message = message.substring(0, message.length() - 1);
        }
        return message;
    }

    /**
     * Blank means empty after trim; the password is not required here even when hasSMTPAuth is
     * true.
     */
    private boolean checkParameters(boolean hasSMTPAuth) {
        if (SMTP.trim().length() == 0 || mailFrom.trim().length() == 0 || mailTo.trim().length() == 0) {
            return false;
        }
        if (hasSMTPAuth) {
            if (null == userName || userName.trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only BIG5 and UTF-8, in any letter case, trigger rewriting; for any other charset the fields
     * are sent as typed.
     */
    private void reEncode() {
        if (mailEncode.equalsIgnoreCase("BIG5")) {
            mailFrom = toBIG5(mailFrom);
            mailTo = toBIG5(mailTo);
            mailTitle = toBIG5(mailTitle);

        } else if (mailEncode.equalsIgnoreCase("UTF-8")) {
            mailFrom = toUTF8Addresses(mailFrom);
            mailTo = toUTF8Addresses(mailTo);
            mailTitle = toUTF8(mailTitle);
        }
    }

    /**
     * Encodes as an RFC 2047 B encoded-word when the text needs it; pure ASCII text comes back
     * unchanged, and on any failure the input is returned.
     */
    private String toUTF8(String str) {
        try {
            str = MimeUtility.encodeText(str, "UTF-8", "B");
            return str;
        } catch (Exception ex) {
            return str;
        }
    }

    private String toUTF8Addresses(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String part : str.split(",")) {
                InternetAddress addr = new InternetAddress(part);
                if (addr.getPersonal() != null) {
                    addr.setPersonal(addr.getPersonal(), "UTF-8");
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(addr.toString());
            }
            return sb.toString();
        } catch (Exception ex) {
            return str;
        }
    }

    /**
     * With a null encoding, MimeUtility chooses between Q and B itself; failures return the input
     * unchanged.
     */
    private String toBIG5(String str) {
        try {
            str = MimeUtility.encodeText(str, "Big5", null);
            return str;
        } catch (Exception ex) {
            return str;
        }
    }

    /**
     * The process exit code is the state's exit code value; an exception escaping execute makes it
     * exit with 2.
     */
    public static void main(String[] args) {
        try {
            final SendMail sendMail = new SendMail();
            IPluginState state = sendMail.execute(args);
            String summary = state.getSummary();
            if (summary != null && !summary.isEmpty()) {
                System.out.println(summary);
            }
            System.exit(state.getExitCode().getValue());
        } catch (Exception e) {
            System.out.println("Send mail failed caused by " + e.toString());
            System.exit(2);
        }
    }

    /**
     * Looks for emailsender.properties on the classpath first and, if absent, searches
     * shared/tools/config with FileFinder; the stream is closed in finally whether or not it was
     * found.
     */
    private Properties loadSendmailProperties() throws IOException {
        InputStream is = null;
        try {
            is = SendMail.class.getClassLoader().getResourceAsStream("emailsender.properties");
            if (is != null) {
                Properties senderProperties = new Properties();
                senderProperties.load(is);
                return senderProperties;
            }
        } finally {
            Cleaner.close(is);
        }

        FileFinder finder = new FileFinder(new String[] { SsmHomeUtil.getPath("shared/tools/config") });
        File foundFile = finder.find("emailsender.properties");
        if (foundFile != null)  {
            return FileUtil.getRemotePropertyValue(foundFile.getAbsolutePath());
        }

        throw new FileNotFoundException("emailsender.properties cannot be opened because it does not exist");
    }

    /**
     * Only keys present in the map change fields, so absent keys keep earlier values; a
     * non-numeric port becomes 25. The Base64 flag is always reset: a missing or non-numeric
     * passwd_encodetype counts as 0, i.e. NONE, so decoding is switched off unless the value is 1.
     */
    public void loadProperties(Properties aProp) {
        if (aProp == null) {
            return ;
        }

        if (aProp.containsKey("smtp")) {
            setSMTP(aProp.getProperty("smtp"));
        }

        if (aProp.containsKey("port")) {
            String portStr = aProp.getProperty("port", "25");
            int port = 25;
            try {
                port = Integer.parseInt(portStr);
            } catch (NumberFormatException e) {
            }
            setPort(port);
        }

        if (aProp.containsKey("from")) {
            setFrom(aProp.getProperty("from"));
        }

        if (aProp.containsKey("username")) {
            setUserName(aProp.getProperty("username"));
        }

        if (aProp.containsKey("password")) {
            setPassword(aProp.getProperty("password"));
        }

        if (aProp.containsKey("encryption")) {
            setEncryption(aProp.getProperty("encryption"));
        }

        if (aProp.containsKey("auth")) {
            String authStr = aProp.getProperty("auth", "false");
            boolean auth = Boolean.parseBoolean(authStr);
            setAuthentic(auth);
        }

        if (aProp.containsKey("src_body_type")) {
            setSrcBodyType(aProp.getProperty("src_body_type"));
        }

        if (aProp.containsKey("dest_body_type")) {
            setDestBodyType(aProp.getProperty("dest_body_type"));
        }

        // Integer.parseInt(null) throws NumberFormatException, so a missing key also falls back to
        // 0.
        int passwd_encodetype = 0;
        try {
            passwd_encodetype = Integer.parseInt(aProp.getProperty("passwd_encodetype"));
        } catch (NumberFormatException e) {
        }

        setUseBase64Password(PasswdEncodeType.BASE64.equals(PasswdEncodeType.valueOf(passwd_encodetype)));
    }

    /**
     * A missing file or a directory throws a RuntimeException wrapping FileNotFoundException; a
     * read failure is logged and leaves every field unchanged, since loadProperties(null) returns
     * at once.
     */
    public void loadProperties(Path aPropPath) {
        Properties prop = loadPropertiesInteranl(aPropPath);
        loadProperties(prop);
    }

    /**
     * Reads this fixed path under the SSM home only, without the classpath lookup that
     * loadSendmailProperties does.
     */
    public void loadProperties() {
        loadProperties(Paths.get(SsmHomeUtil.getPath("shared/tools/config/emailsender.properties")));
    }

    private Properties loadPropertiesInteranl(Path aPropPath) {
        if (aPropPath == null || !aPropPath.toFile().exists() || aPropPath.toFile().isDirectory()) {
            throw new RuntimeException(
                    new FileNotFoundException("emailsender.properties cannot be opened because it does not exist"));
        }

        try {
            Properties prop = FileUtil.getRemotePropertyValue(aPropPath.toAbsolutePath().toString());
            return prop;
        } catch (IOException ex) {
            logger.error("", ex);
            return null;
        }
    }

    /**
     * Returns OK only when -r is present and, in explicit mode, all required options are given.
     * With -d true or absent, sender settings come from emailsender.properties; with -d false they
     * come from -u, -passwd, -smtp, -s and -e, plus the optional -port and body-type options.
     * Parse errors, a missing properties file and a bad -p value surface as exceptions that
     * execute reports.
     */
    private IPluginState checkArguments(String[] aArgs) throws ParseException, IOException {
        Options mOptions = SendMail.getOptions();
        // With no arguments the usage text is printed to standard output and CRITICAL is returned
        // with an empty summary.
        if (aArgs.length == 0) {
            mFormatter.printHelp(SendMail.class.getSimpleName(), SendMail.getOptions(), true);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        }

        BasicParser parser = new BasicParser();
        CommandLine cl = null;
        cl = parser.parse(mOptions, aArgs);

        // The receiver is the one option every mode requires; all others are applied only when
        // present.
        if (cl.hasOption('r')) {
            setTo(cl.getOptionValue('r'));

            if (cl.hasOption('t')) {
                setTitle(cl.getOptionValue('t'));
            }

            if (cl.hasOption('b')) {
                setBody(cl.getOptionValue('b'));
            }

            // File contents are appended after any -b text, each file with its own header; see
            // getAllFileContent.
            if (cl.hasOption('f')) {
                setBody(getBody() + getAllFileContent(cl.getOptionValue('f')));
            }

            if (cl.hasOption('a')) {
                String filenames[] = cl.getOptionValue('a').split(",");
                setAttachFile(filenames);
            }

            boolean read_default_prop = true;
            // Any value other than "true" in any letter case, e.g. "no", selects explicit mode.
            if (cl.hasOption('d')) {
                read_default_prop = Boolean.parseBoolean(cl.getOptionValue('d').toLowerCase(Locale.ENGLISH));
            }

            String account = "";
            String sender = "";
            String passwd = "";
            String smtp = "";
            String port = "";
            String encryption = "";
            String auth = "false";
            String sbt = "";
            String dbt = "";

            if (read_default_prop == false) {

                // Giving either -u or -passwd turns authentication on and then makes both
                // mandatory; giving neither sends without authentication.
                if (cl.hasOption('u') || cl.hasOption("passwd")) {

                    auth = "true";

                    if (!cl.hasOption('u')) {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                "Sender Account Name is not provided. Use '-u' option to set sender account name.");
                    }
                    if (!cl.hasOption("passwd")) {
                        return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                "Sender Password is not provided. Use '-passwd' option to set sender password.");
                    }
                }

                if (!cl.hasOption("smtp")) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            "SMTP Server is not provided. Use '-smtp' option to set SMTP Server.");
                }

                if (!cl.hasOption('s')) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            "Sender mail address is not provided. Use '-s' option to set sender mail address.");
                }
                if (!cl.hasOption('e')) {
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                        "SMTP encryption is not provided. Use '-e' option to set SMTP encryption.");
                }

                account = cl.getOptionValue('u');
                sender = cl.getOptionValue('s');
                passwd = cl.getOptionValue("passwd");
                smtp = cl.getOptionValue("smtp");
                // -port, -sbt and -dbt are optional here and may be null; the code below handles
                // null for each.
                port = cl.getOptionValue("port");
                sbt = cl.getOptionValue("src_body_type");
                dbt = cl.getOptionValue("dest_body_type");
                encryption = cl.getOptionValue("e");

                // Passwords typed on the command line are used as is, never Base64-decoded.
                setUseBase64Password(false);
            } else {
                // Missing keys give null: a null auth parses as false, a null encryption becomes
                // NONE, and a null user name is rejected later only if auth is true.
                Properties senderProperties = loadSendmailProperties();
                smtp = senderProperties.getProperty("smtp");
                port = senderProperties.getProperty("port");
                sender = senderProperties.getProperty("from");
                account = senderProperties.getProperty("username");
                passwd = senderProperties.getProperty("password");
                encryption = senderProperties.getProperty("encryption");
                auth = senderProperties.getProperty("auth");
                sbt = senderProperties.getProperty("src_body_type");
                dbt = senderProperties.getProperty("dest_body_type");

                int passwd_encodetype = 0;
                try {
                    passwd_encodetype = Integer.parseInt(senderProperties.getProperty("passwd_encodetype"));
                } catch (NumberFormatException e) {
                }

                setUseBase64Password(PasswdEncodeType.BASE64.equals(PasswdEncodeType.valueOf(passwd_encodetype)));
            }

            try {
                // An empty, missing or non-numeric port leaves the current port, 25 by default.
                if (port != null && !port.isEmpty()) {
                    setPort(Integer.parseInt(port));
                }
            } catch (NumberFormatException e) {}

            setUserName(account);

            setFrom(sender);

            setPassword(passwd);

            setSMTP(smtp);

            setEncryption(encryption);

            setAuthentic(Boolean.parseBoolean(auth));

            // Without an explicit source type the body is inspected; this runs after -b and -f, so
            // it sees the combined text.
            if (sbt != null) {
                setSrcBodyType(sbt);
            } else {
                simpleDetectSrcBodyType(getBody());
            }

            // A null or unknown destination type keeps the current type, HTML by default, and is
            // logged.
            setDestBodyType(dbt);

            if (cl.hasOption("plus")) {
                isSizeLimited = false;
            }

            if (cl.hasOption('p')) {
                // A non-numeric -p throws NumberFormatException, which execute turns into a
                // CRITICAL state.
                setPriority(Integer.parseInt(cl.getOptionValue('p')));
            }
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } else {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Receiver is not provided. Use '-r' option to set user id.");
        }
    }

    /**
     * Simple body type detection, used when the source body type
     * is not specified.
     * @param body source string.
     */
    private void simpleDetectSrcBodyType(String body) {
        // The body includes new line. So treat it as the plain type
        // Or contains <br>, treat it as the html type
        if (body.contains("\n")) {
            setSrcBodyType(MimeType.PLAIN.getName());
        } else if (body.contains("<br>")) {
            // Reached only when the body has no newline, so a body with both is treated as plain;
            // with neither, the source type stays as it was (PLAIN by default).
            setSrcBodyType(MimeType.HTML.getName());
        }
    }

    /**
     * Each comma-separated name gets a "==> name has found!" header followed by the file text, or
     * a "has not found!" line; a read error appends the exception text instead of the content. The
     * leading newlines mean simpleDetectSrcBodyType treats any body built with -f as plain.
     */
    private String getAllFileContent(String aFileNames) {
        StringBuilder sb = new StringBuilder();
        String filenames[] = aFileNames.split(",");
        for (String filename : filenames) {
            if (FileUtil.isExist(filename)) {
                try {
                    sb.append("\n==> ");
                    sb.append(filename);
                    sb.append(" has found!");
                    sb.append("\n\n");
                    sb.append(FileUtil.getContent(new File(filename)));
                } catch (IOException ioe) {
                    sb.append("IOException:");
                    sb.append(ioe.toString());
                }
            } else {
                sb.append("\n==> ");
                sb.append(filename);
                sb.append(" has not found!");
                sb.append("\n\n");
            }
        }
        return sb.toString();
    }

    /**
     * -passwd, -smtp, -port and -plus have no long form; -sbt and -dbt are read back in
     * checkArguments through their long names src_body_type and dest_body_type.
     */
    public static Options getOptions() {

        Options options = new Options();

        options.addOption(new Option("r", "receiver", true, "Receiver mail address"));

        options.addOption(new Option("t", "title", true, "Mail title"));

        options.addOption(new Option("b", "body", true, "Mail Body"));

        options.addOption(new Option("sbt", "src_body_type", true, "Source Mail Body Mimetype"));

        options.addOption(new Option("dbt", "dest_body_type", true, "Dest Mail Body Mimetype"));

        options.addOption(new Option("f", "file_location", true, "Reference file"));

        options.addOption(new Option("a", "attached_files", true, "Attached files"));

        options.addOption(new Option("p", "priority", true, "Mail priority"));

        options.addOption(new Option("s", "sender", true, "Sender mail address"));

        options.addOption(new Option("u", "account", true, "Sender Account Name"));

        options.addOption(new Option("passwd", true, "Sender Password"));

        // Declared with an argument, so -d needs an explicit value such as "false".
        options.addOption(new Option("d", "default", true, "Load sender information from prop, default is true"));

        options.addOption(new Option("smtp", true, "SMTP Server"));

        options.addOption(new Option("port", true, "SMTP Server Port"));

        // Takes no value; its presence alone disables truncation in execute.
        options.addOption("plus", false, "No size limit for mail content");

        options.addOption(new Option("h", "help", false, "Help"));

        options.addOption(new Option("e", "encryption", true, "SMTP Encryption"));

        return options;
    }

    public boolean isUseBase64Password() {
        return isUseBase64Password;
    }

    public void setUseBase64Password(boolean aIsUseBase64Password) {
        this.isUseBase64Password = aIsUseBase64Password;
    }

    /**
     * Runs parsing, truncation and sending in that order; a send failure is reported as WARNING
     * with the send summary, while argument problems and exceptions give CRITICAL.
     */
    public IPluginState execute(String[] args) {
        try {
            IPluginState state = checkArguments(args);
            if (state.getExitCode() != ExitCodeEnum.OK) {
                return state;
            }

            String strBody = getBody();
            int msgLen = strBody.length();
            // Example: a 2000-character body becomes its first 1023 characters plus "[This message
            // is truncated. The original length is 2000.]"; a body of exactly 1024 characters is
            // sent whole.
            if (hasSizeLimited() && msgLen > 1024) {
                StringBuffer sb = new StringBuffer();
                sb.append(strBody.substring(0, 1023));
                sb.append( "[This message is truncated. The original length is " + msgLen + ".]");
                setBody(sb.toString());
            } else {
                setBody(strBody);
            }

            // send uses the isAuthentic value that checkArguments just set from -u/-passwd or the
            // auth property.
            state = send();
            if (state.getExitCode() == ExitCodeEnum.OK) {
                return new PluginStateImpl(ExitCodeEnum.OK, "Send mail successful!");
            } else {
                return new PluginStateImpl(ExitCodeEnum.WARNING, "Send mail failed: " + state.getSummary());
            }
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Send mail failed caused by " + e.toString());
        }
    }
}
