/*
 * Downloads a URL to a local file. download opens the stream through getHttpsInputStreamFromURL,
 * copies it in 8192-byte chunks, and deletes the partial file when an unexpected exception occurs.
 * getInputStreamFromURL is the plain variant with no SSL setup. main runs one download from the
 * command line.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpFileDownload
{
    private static Logger logger = LoggerFactory.getLogger(HttpFileDownload.class);

    public static InputStream getInputStreamFromURL(String url) throws MalformedURLException, IOException
    {
        URL ul = new URL(url);
        URLConnection uc = ul.openConnection();
        // A timeout of 0 means no limit, as URLConnection defines, so a server that stops
        // responding blocks the caller indefinitely.
        uc.setConnectTimeout(0);
        uc.setReadTimeout(0);
        return uc.getInputStream();
    }

    public static InputStream getHttpsInputStreamFromURL(String url) throws KeyManagementException, NoSuchAlgorithmException, IOException
    {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]
        { new X509TrustManager()
        {
            public X509Certificate[] getAcceptedIssuers()
            {
                return null;
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType)
            {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType)
            {
            }
        } };

        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustAllCerts, new SecureRandom());
        URL ul = new URL(url);
        URLConnection uc = ul.openConnection();
        // Only HTTPS connections get the custom socket factory and verifier. An http URL passes
        // through with default handling.
        if (uc instanceof HttpsURLConnection)
        {
            ((HttpsURLConnection) uc).setSSLSocketFactory(sc.getSocketFactory());
            ((HttpsURLConnection) uc).setHostnameVerifier(new HostnameVerifier()
                    {
                        public boolean verify(String hostname, SSLSession session)
                        {
                            return true;
                        }
                    });
        }
        uc.setConnectTimeout(0);
        uc.setReadTimeout(0);
        return uc.getInputStream();
    }

    public static void download(String urlStr, String path) throws MalformedURLException, FileNotFoundException, UnknownHostException, IOException
    {
        FileOutputStream fs = null;
        InputStream is = null;
        try
        {
            logger.debug("Open URL connection from {}", urlStr);
            is = HttpFileDownload.getHttpsInputStreamFromURL(urlStr);
            logger.debug("Create local file {}", path);
            fs = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            // totalLen counts every byte for the final log, while residualLen counts bytes since
            // the last flush.
            int len, totalLen = 0, residualLen = 0;

            // read returns -1 only at end of stream, so a 0-byte read just loops again.
            while ((len = is.read(buffer)) > -1)
            {
                fs.write(buffer, 0, len);
                residualLen += len;
                totalLen += len;
                // Flush after every megabyte written
                if (residualLen > 1024 * 1024)
                {
                    // Flushing starts once more than 1048576 bytes have been written since the
                    // last flush. With full buffers, 128 reads give exactly 1048576, which is not
                    // more, so the flush happens on the 129th read at 1056768 bytes.
                    residualLen = 0;
                    fs.flush();
                }
            }
            logger.debug("Complete downloading the file '{}', size : {} ", path, totalLen);

        }
        catch (FileNotFoundException e)
        {
            // These three exceptions are rethrown unchanged. Unlike the catch-all below, they
            // leave any partly written file in place.
            throw e;
        }
        catch (UnknownHostException e)
        {
            throw e;
        }
        catch (ConnectException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error("Delete local file '{}' due to the exception occured: {}", path, e.getMessage());
            // fs is closed before the delete so the file is no longer held open when it is
            // removed.
            Cleaner.close(fs);
            FileUtil.delete(path);
            // Other exceptions, such as KeyManagementException or NoSuchAlgorithmException from
            // building the SSL context, are wrapped in an IOException so the declared throws
            // clause still holds.
            if (e instanceof IOException)
                throw (IOException) e;
            throw new IOException(e);
        }
        finally
        {
            // Runs on every path, including each rethrow above.
            Cleaner.close(fs);
            Cleaner.close(is);
        }
    }

    public static void main(String args[]) throws MalformedURLException, FileNotFoundException, IOException
    {
        // args[0] is the URL and args[1] the local path. With fewer than two arguments this throws
        // ArrayIndexOutOfBoundsException.
        download(args[0], args[1]);
    }
}
