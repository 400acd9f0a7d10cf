package com.velvera.ssm.certificate;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import java.util.Base64;
import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;

/**
 *	SSM KeyStore Builder<br>
 *
 */

public class SSMKeyStore implements ISSMCertificateDefinition {

    /** A string represents the path of certificate files */
    private String outputDirectory = "";
    
    private String serverPassword = "poiuytre";
    
    private String agentPassword = "ssmagent";

    
    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getAgentPassword() {
        return agentPassword;
    }

    public void setAgentPassword(String agentPassword) {
        this.agentPassword = agentPassword;
    }

    /**
     * With the default empty output directory, every path begins with a separator and so resolves
     * from the filesystem root.
     */
    public SSMKeyStore() {
    }

    public SSMKeyStore(String aOutputDirectory) {
        this.outputDirectory = aOutputDirectory;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /**
     * <dl>
     * <dd>Build the Server and Agent keystore.</dd>
     * </dl>
     */
    public void buildSSMKeyStore() {
        //Create the keystore for Server
        buildServerKeyStore();
        // Create the keystore for Agent
        buildAgentKeyStore();

        //Add SSM Cert. into each other
        File serverAuth = new File(this.getOutputDirectory() + SERVER_FILE_AUTH);
        // Both .auth files must exist by this point; the two builds above write them. Each
        // password passed below must match the one its file was stored with.
        File agentAuth = new File(this.getOutputDirectory() + AGENT_FILE_AUTH);
            
        //Add Server Cert. into Agent Cert. TrustStore
        addTrustCertificate(SERVER_ALIAS, serverPassword, serverAuth, agentPassword, agentAuth);

        //Add Agent Cert. into Server Cert. TrustStore
        addTrustCertificate(AGENT_ALIAS, agentPassword, agentAuth, serverPassword, serverAuth);

    }

    /**
     * <dl>
     * <dd>Generate Server Cert. KeyPair, Self Certificate, and KeyStore.</dd>
     * </dl>
     */
    public void buildServerKeyStore() {
        
        File  serverKeystore = new File(this.getOutputDirectory() + SERVER_PATH);
        // This creates the whole certificates/Server chain beneath the output directory so the
        // keystore file can be written.
        if(!serverKeystore.exists()) {
            serverKeystore.mkdirs();
        }
        
        File serverAuth = new File(this.getOutputDirectory() + SERVER_FILE_AUTH);
        //Create the keystore
        buildKeyStore(SERVER_ALIAS, SSM_SERVER_SUBJECT, serverPassword, serverAuth);
        
    }

    /**
     * <dl>
     * <dd>Generate Agent Cert. KeyPair, Self Certificate, and KeyStore.</dd>
     * </dl>
     */
    public void buildAgentKeyStore() {
        
        File  agentKeystore = new File(this.getOutputDirectory() + AGENT_PATH);
        if(!agentKeystore.exists()) {
            agentKeystore.mkdirs();
        }
        
        File agentAuth = new File(this.getOutputDirectory()+AGENT_FILE_AUTH);
        //Create the keystore
        buildKeyStore(AGENT_ALIAS, SSM_AGENT_SUBJECT, agentPassword, agentAuth);
        
    }

    /**
     * <dl>
     * <dd>Close the Closeable after opening the file.</dd>
     * </dl>
     *
     * @param aCloseable
     */
    private static void close(Closeable aCloseable) {
        // Streams that failed to open stay null, so callers may pass them without checking.
        if (aCloseable == null) {
            return;
        }
        /*
         * 	Catches an input/output exception if the attempt to 
         * 	close the object represented by this closeable,
         * 	when it was opened, fails.
         */
        try {
            aCloseable.close();
        } catch (IOException e) {
            // A failed close is only printed, so the remaining closes in a finally block still
            // run.
            e.printStackTrace();
        }
    }

    /**
     * <dl>
     * <dd>Create keystore. (certificate and key pair)</dd>
     * </dl>
     *
     * @param aAlias
     * @param aSubject
     * @param aPassword
     * @param aTargetPath
     */
    public void buildKeyStore(String aAlias, String aSubject, String aPassword, File aTargetPath) {

        char[] keystorePassword = aPassword.toCharArray();
        FileOutputStream out = null;

        try {
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; entries cannot be set before
            // load.
            keystore.load(null, null);

            // Generate Subject
            X500Name x500Name = new X500Name(aSubject);
          
            // This makes a 1024-bit DSA key pair signed with SHA256WithDSA; the one-element chain
            // holds just the self-signed certificate.
            CertAndKeyGen keypair = new CertAndKeyGen("DSA", "SHA256WithDSA");

            keypair.generate(1024);
            
            // Key Pair
            PrivateKey privKey = keypair.getPrivateKey();

            // Self-signed certificate valid for 7 days
            X509Certificate[] chain = new X509Certificate[1];
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000; the long cast makes the multiplication use
            // long arithmetic.
            chain[0] = keypair.getSelfCertificate(x500Name, (long) 7 * 24 * 60 * 60 * 1000);

            keystore.setKeyEntry(aAlias, privKey, keystorePassword, chain);
            keystore.getCertificate(aAlias);

            out = new FileOutputStream(aTargetPath);
            // The same password guards the key entry and the store, and addTrustCertificate loads
            // this file with it.
            keystore.store(out, keystorePassword);

        } catch (Exception e) {
            // Checked failures are wrapped, so callers see only RuntimeException.
            throw new RuntimeException(e);
        } finally {
            close(out);
        }

    }

    /**
     * <dl>
     * <dd>Add trust certificate.</dd>
     * </dl>
     *
     * @param aAlias
     * @param kPwd
     * @param aKeysSore
     * @param tPwd
     * @param sTrustsStore
     */
    public void addTrustCertificate(String aAlias, String kPwd, File aKeysSore, String tPwd, File sTrustsStore) {

        FileInputStream sin = null;
        FileInputStream tin = null;
        FileOutputStream tout = null;
        
        try {
            //Using ks private Key and certificate
            sin = new FileInputStream(aKeysSore);
            KeyStore sks = KeyStore.getInstance(KeyStore.getDefaultType());
            sks.load(sin, kPwd.toCharArray());

            //Load the target store that receives the certificate
            tin = new FileInputStream(sTrustsStore);
            KeyStore tks = KeyStore.getInstance(KeyStore.getDefaultType());
            tks.load(tin, tPwd.toCharArray());
            
            // The target store is read from its own .auth file. Deleting its own key entry leaves
            // only the peer certificate in the truststore written below.
            if(aAlias.equals(SERVER_ALIAS)) {
                tks.deleteEntry(AGENT_ALIAS);
            } else {
                tks.deleteEntry(SERVER_ALIAS);
            }

            // export
            export(sks.getCertificate(aAlias),new File(this.getOutputDirectory()+ SSM_CER_FILE +"/"+ aAlias +".txt"));
            // import
            Certificate cert = importCertificate(new File(this.getOutputDirectory()+ SSM_CER_FILE +"/"+ aAlias +".txt"));
            
            // The certificate passes through a PEM-style text file named after the alias under
            // certificates, and that file stays on disk.
            tks.setCertificateEntry(aAlias, cert);

            // The server certificate goes to the agent truststore and the agent certificate to the
            // server truststore. The .auth file read above is not rewritten.
            String trustStore = this.getOutputDirectory() + SERVER_FILE_TRUST;
            if(aAlias.equals(SERVER_ALIAS)) {
                trustStore = this.getOutputDirectory() + AGENT_FILE_TRUST;
            }
            
            tout = new FileOutputStream(trustStore);
            tks.store(tout, tPwd.toCharArray());
            
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close(tout);
            close(tin);
            close(sin);
        }

    }
    
    /**
     * <dl>
     * <dd>Export certificate from keystore.</dd>
     * </dl>
     *
     * @param aCert
     * @param aFile
     * @throws CertificateEncodingException
     * @throws IOException
     */
    public void export(Certificate aCert, File aFile)
            throws CertificateEncodingException, IOException {

        byte[] buf = aCert.getEncoded();

        FileOutputStream os = new FileOutputStream(aFile);
        Writer wr = new OutputStreamWriter(os, Charset.forName("UTF-8"));

        wr.write("-----BEGIN CERTIFICATE-----");
        wr.write("\n");
        wr.write(Base64.getMimeEncoder(76, new byte[] { (byte) 0x0a }).encodeToString(buf));
        wr.write("\n");
        wr.write("-----END CERTIFICATE-----");
        wr.write("\n");
        // This flush is needed because the writer itself is never closed; closing os alone would
        // drop buffered characters.
        wr.flush();
        os.close();
    }

    /**
     * <dl>
     * <dd>Import certificate.</dd>
     * </dl>
     *
     * @param aFile
     * @return Certificate
     */
    public Certificate importCertificate(File aFile) {

        Certificate cert = null;
        FileInputStream is = null;

        try {

            // Any read or parse failure makes this method return null.
            is = new FileInputStream(aFile);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = cf.generateCertificate(is);

        } catch (CertificateException | IOException e) {
            cert = null;
        } finally {
            close(is);
        }

        return cert;
    }

}
