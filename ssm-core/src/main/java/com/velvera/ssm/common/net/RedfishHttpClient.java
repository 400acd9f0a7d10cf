/*
 * Talks to a Redfish management endpoint over HTTPS, adding retries and session handling to the
 * generic HttpClient. GET, POST and DELETE each repeat a request while the reply is 404 or any 5xx
 * status, and return the last reply. fetchToken posts the stored credentials to the session
 * collection, and parseSessionInfo keeps the returned token and session id in instance fields.
 * logout later deletes that session and clears both fields only on a 200 reply. The token and id
 * are plain fields with no locking, so one instance holds one session.
 */
package com.velvera.ssm.common.net;

import com.google.gson.JsonObject;
import com.velvera.ssm.common.json.JsonUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishHttpClient extends HttpClient
{

    private static Logger logger = LoggerFactory.getLogger(RedfishHttpClient.class);

    /**
     * Retries allowed after the first attempt: the loops stop once the attempt counter exceeds
     * this, so a request is sent at most four times.
     */
    private static final int maxRetry = 3;
    private static final int HTTP_404 = 404;
    private static final int HTTP_500 = 500;

    /**
     * Value of the X-Auth-Token header from a successful session creation; null until fetchToken
     * succeeds, and null again after a successful logout.
     */
    private String token;

    private String sessionId;

    public RedfishHttpClient(String host)
    {
        // Defaults to port 443 and API version v1, giving the base path /redfish/v1.
        this(host,443,"v1");
    }

    public RedfishHttpClient(String host, String basePath)
    {
        // Unlike the version constructor, basePath is used as given, without the /redfish/ prefix;
        // both constructors set default administrator credentials.
        super(host, 443, basePath, true);
        setUserName("ADMIN");
        setPassword("ADMIN");
    }

    public RedfishHttpClient(String host, int port, String version)
    {
        super(host, port, "/redfish/" + version, true);
        setUserName("ADMIN");
        setPassword("ADMIN");
    }

    /**
     * Retries when the status code is 404 or at least 500.
     */
    @Override
    public Response get(String path)
    {
        Response response = null;
        int times = 0;
        do
        {
            if (times != 0)
                logger.debug("Retry redfish http request {} times.", times);
            // The counter runs 1 to 4: after the fourth attempt times is 4, the while test fails,
            // and that response is returned even if it still failed.
            times++;

            response = this.get(path, new HttpClient.RequestOption());
            // Only 404 and codes of 500 or more are retried; any other code, including other 4xx
            // codes, ends the loop at once.
            if (response.getCode() >= HTTP_500 || response.getCode() == HTTP_404)
            {
                logWhenRequestFail(path, response);
                // continue jumps straight to the while condition, so attempts follow each other
                // with no delay.
                continue;
            }
            break;
        }
        while (times <= maxRetry);

        return response;
    }

    /**
     * Retries when the status code is 404 or at least 500.
     */
    @Override
    public Response post(String path, String payload)
    {
        Response response = null;
        int times = 0;
        do
        {
            if (times != 0)
                logger.debug("Retry redfish http request {} times.", times);
            times++;

            response = this.post(path, payload, new HttpClient.RequestOption());
            if (response.getCode() >= HTTP_500 || response.getCode() == HTTP_404)
            {
                logWhenRequestFail(path, response);
                continue;
            }
            break;
        }
        while (times <= maxRetry);

        return response;
    }

    /**
     * Retries when the status code is 404 or at least 500.
     */
    @Override
    public Response delete(String path)
    {
        Response response = null;
        int times = 0;
        do
        {
            if (times != 0)
                logger.debug("Retry redfish http request {} times.", times);
            times++;

            // Sends DELETE through the generic request method with default options; the retry rule
            // is the same as in get and post.
            response = request(path, "DELETE", new HttpClient.RequestOption());
            if (response.getCode() >= HTTP_500 || response.getCode() == HTTP_404)
            {
                logWhenRequestFail(path, response);
                continue;
            }
            break;
        }
        while (times <= maxRetry);

        return response;
    }

    @Override
    public Response request(String path, String method, Payload payload, RequestOption options)
    {
        // Delegates unchanged to HttpClient; no retry is added on this path.
        return super.request(path, method, payload, options);
    }

    private void parseSessionInfo(Response response)
    {
        // 201 is the code for the request has been fulfilled and resulted in the
        // creation of a new resource.
        if (response.getCode() != HttpURLConnection.HTTP_CREATED)
            return;

        // Header names are matched case-insensitively; entries with a null key are skipped so that
        // lowercasing cannot throw.
        for (Map.Entry<String, String> entry : response.getHeaders().entrySet())
        {
            if (entry.getKey() == null)
                continue;

            if (entry.getKey().toLowerCase(Locale.ENGLISH).equals("x-auth-token"))
            {
                // The token is stored before the body is inspected, so it is kept even when the
                // body is not JSON or lacks @odata.id; in those cases sessionId keeps its previous
                // value.
                this.token = entry.getValue();
                String body = response.getBody();
                if (JsonUtil.isJson(body))
                {
                    JsonObject jsonObj = JsonUtil.parse(body).getAsJsonObject();
                    if (!jsonObj.has("@odata.id"))
                        return;
                    String sessionPath = (jsonObj.getAsJsonPrimitive("@odata.id")).getAsString();
                    // Takes the text after the last slash, e.g.
                    // /redfish/v1/SessionService/Sessions/7 gives 7; a path ending in a slash
                    // gives an empty id.
                    this.sessionId = sessionPath.substring(sessionPath.lastIndexOf("/") + 1, sessionPath.length());
                }
                return;
            }
        }
    }

    private void fetchToken() throws IOException
    {

        HttpURLConnection conn = null;

        // Opens its own connection instead of using the retrying post, so session creation is
        // attempted only once.
        conn = createConn(appendBaseURL("/SessionService/Sessions"));
        try
        {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Write JSON string
            JsonObject createJson = new JsonObject();
            // The request body is a JSON object with UserName and Password taken from the stored
            // credentials.
            createJson.addProperty("UserName", this.getUsername());
            createJson.addProperty("Password", this.getPassword());
            String payload = createJson.toString();
            conn.setDoOutput(true);
            conn.getOutputStream().write(payload.getBytes());
            Response response = new Response(conn);
            parseSessionInfo(response);
        }
        finally
        {
            // Disconnects even when writing or reading fails; the IOException still propagates to
            // the caller.
            conn.disconnect();
        }
    }

    /**
     * Logs each failed attempt at warn level with the full URL (base URL plus path), the status
     * code and the reply body.
     */
    private void logWhenRequestFail(String path, Response response)
    {
        logger.warn("Request failed, path: {}{}, code: {}, body: {}",
                    baseUrl,
                    path,
                    response.getCode(),
                    response.getBody());
    }

    /**
     * @return the token
     */
    public String getToken()
    {
        return token;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * Log out from system.
     */
    public Response logout()
    {
        // Without a session id no request is sent, and the error is returned wrapped in a Response
        // instead of being thrown.
        if (sessionId != null)
        {
            // Goes through the retrying delete, so a 404 for a session that is already gone is
            // retried up to four attempts in total before it is returned.
            Response response = delete("SessionService/Sessions/" + sessionId);
            // Only a 200 reply clears the session state; any other code, including 204, keeps
            // token and sessionId, so logout can be called again.
            if (response.getCode() == HttpURLConnection.HTTP_OK)
            {
                token = null;
                sessionId = null;
            }
            return response;
        }
        return new Response(new IllegalStateException("You are not in login state."));
    }

    /**
     * Manual check: opens a session, prints its token, logs out in a finally block, then sleeps
     * for 60 seconds before exiting.
     */
    public static void main(String[] args)
            throws Exception
    {
        RedfishHttpClient http = new RedfishHttpClient("10.146.16.135");
        try
        {
            http.fetchToken();
            System.out.println(http.getToken());
        }
        finally
        {
            http.logout();
        }

        Thread.sleep(60000);
    }
}
