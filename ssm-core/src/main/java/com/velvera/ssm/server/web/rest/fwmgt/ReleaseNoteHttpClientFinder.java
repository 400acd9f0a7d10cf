/*
 * Fetches a release note from a URL as a stream, using an HTTP client built for that URL with no
 * authentication. findReleaseNote first sends a HEAD request to learn the content type, then a GET
 * that asks for that type and returns the open response. If the HEAD fails or returns an
 * unsuccessful status, the type is guessed from the URL through MimeTypeUtils instead. An
 * unsuccessful GET or a client error becomes an InvalidReleaseNoteUrlException.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.net.MimeTypeUtils;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.SSMHttpClientBuilder;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReleaseNoteHttpClientFinder implements ReleaseNoteFinder {

  private final SSMHttpClientBuilder ssmHttpClientBuilder;

  private static Logger logger = LoggerFactory.getLogger(ReleaseNoteHttpClientFinder.class);

  public ReleaseNoteHttpClientFinder(SSMHttpClientBuilder ssmHttpClientBuilder) {
    this.ssmHttpClientBuilder = ssmHttpClientBuilder;
  }

  @Override
  public HttpResponse<InputStream> findReleaseNote(String url) throws InvalidReleaseNoteUrlException {
    HttpClient httpClient = createHttpClient(url);
    // The HEAD result only picks the content type; the GET runs even when the HEAD failed.
    String contentType = getContentType(url, httpClient);
    return getReleaseNote(url, contentType, httpClient);
  }

  private HttpClient createHttpClient(String uri) {
    SSMHttpClientBuilder.Builder clientBuilder = ssmHttpClientBuilder.newInstance(URI.create(uri));
    return clientBuilder.withNoAuth().build();
  }

  private String getContentType(String url, HttpClient httpClient) {
    try {
      HttpResponse<Void> httpResponse = httpClient.doHead(url);
      if (httpResponse.isSuccessful()) {
        return httpResponse.getContentType();
      } else {
        return MimeTypeUtils.getMimeType(url);
      }
    } catch (HttpClientException e) {
      return MimeTypeUtils.getMimeType(url);
    }
  }

  private HttpResponse<InputStream> getReleaseNote(String url,
                                                   String contentType,
                                                   HttpClient httpClient) throws InvalidReleaseNoteUrlException {
    // Declared outside the try so the catch below can reach the response's stream.
    HttpResponse<InputStream> httpResponse = null;
    try {
      httpResponse = httpClient.doGet(url, new HashMap<>(), InputStream.class, contentType);
      logger.info("httpResponse http code: {}", httpResponse.getStatus());
      if (httpResponse.isSuccessful()) {
        return httpResponse;
      } else {
        throw new InvalidReleaseNoteUrlException(url);
      }
    } catch (InvalidReleaseNoteUrlException ex) {
      // The response is never null here, because this exception is thrown only after doGet
      // returned. Its stream is closed before rethrowing, since no caller will get it. On success
      // the stream stays open inside the returned response.
      Optional<InputStream> entity = httpResponse.getEntity();
      if (entity.isPresent()) {
        Cleaner.close(entity.get());
      }
      throw ex;
    } catch (HttpClientException e) {
      throw new InvalidReleaseNoteUrlException(url, e);
    }
  }
}
