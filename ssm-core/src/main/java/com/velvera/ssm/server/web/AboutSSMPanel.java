/*
 * Shows version and database details plus two live clocks, one in the session's client time zone
 * and one in the server's, refreshed once a second by pushing jQuery scripts over each page's
 * WebSocket. All panels share one TimerJob held in a static reference, and every TimerJob instance
 * shares one static set of session id and page key pairs guarded by one lock. Panels subscribe
 * when configured and when their socket opens, and unsubscribe when it closes or the panel is
 * removed. The job loops until finished, scheduling one push task per subscriber per tick; when
 * the last subscriber leaves it marks itself finished and clears the reference, so the next
 * subscribe creates a fresh job.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.persistent.po.DbVersion;
import com.velvera.ssm.server.web.comp.SVNDateLabel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.lambda.IAction;
import com.velvera.ssm.web.websocket.SessionPageSet;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutSSMPanel extends PanePanel {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(AboutSSMPanel.class);

    @SpringBean(name = "hostDao")
    private IHostDao mHostDao;

    @SpringBean
    private SSMWebConfig webConfig;

    /**
     * One clock job for all panels; null when no job is active, and cleared by the job itself once
     * its subscriber set becomes empty.
     */
    private static final AtomicReference<TimerJob> mClockJobRef = new AtomicReference<>();

    public AboutSSMPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        logger.debug("into about panel...");

        WebMarkupContainer timeContainer = new WebMarkupContainer("time");
        timeContainer.setOutputMarkupId(true);
        add(timeContainer);
        timeContainer.add(new Label("ssmVersion", getSSMApp().getSsmVersion()));
        timeContainer.add(new Label("webVersion", getSSMApp().getWebVersion()));

        DbVersion dbVersion = getSSMApp().getDbVersion();
        // Strips the "$:" marker and any remaining "$" from the stored revision, so "$:1234$"
        // becomes "1234".
        timeContainer.add(new Label("revision", dbVersion.getRevision().replaceAll("\\$:", "").replaceAll("\\$", "")));
        timeContainer.add(new SVNDateLabel("lastCommit", dbVersion.getLastCommit()));
        timeContainer.add(new Label("dbUrl", getSSMApp().getDbUrl()));

        // Loaded on each render, so the first page shows the current time before any push arrives.
        Label serverClockBySession = new Label("serverTimeBySession", new LoadableDetachableModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {
                return getDateString(getSession());
            }
        });
        // Fixed markup ids are required because the pushed scripts select the labels by
        // "#serverTimeBySession" and "#serverTime".
        serverClockBySession.setMarkupId("serverTimeBySession");
        serverClockBySession.setOutputMarkupId(true);
        timeContainer.add(serverClockBySession);

        Label serverClock = new Label("serverTime", new LoadableDetachableModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {
                return getServerDateString();
            }
        });
        serverClock.setMarkupId("serverTime");
        serverClock.setOutputMarkupId(true);
        timeContainer.add(serverClock);

        WebMarkupContainer diagnosticContainer = new WebMarkupContainer("diagnostic");
        add(diagnosticContainer);

        // The intersection cast makes the method references serializable, so the panel holding
        // these listeners stays serializable.
        bindWsCloseListener((IAction & Serializable) this::unsubscribe);
        bindWsOpenListener((IAction & Serializable) this::subscribe);
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Runs before each render, so the subscription is renewed whenever the panel is shown, not
        // only when the socket opens.
        subscribe();
    }

    private void subscribe() {
        logger.info("mClockJob = {}", mClockJobRef.get());
        final String appName = getAppName();
        // Reuses the stored job or stores a new one; updateAndGet may apply the function more than
        // once under contention, so a spare TimerJob can be built, but only the stored one is
        // returned.
        TimerJob job = mClockJobRef.updateAndGet(j -> j != null ? j : new TimerJob(appName));

        job.subscribe(getSessionId(), getWSPageKey());
    }

    private void unsubscribe() {
        // With no job there is nothing to remove the page from.
        TimerJob job = mClockJobRef.get();
        if (job != null) {
            job.unsubscribe(getSessionId(), getWSPageKey());
        }
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("AboutSSMPanel.title", this, "About SSM");
    }

    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
    }

    @Override
    protected void onAfterRemovePanel() {
        unsubscribe();
    }

    private static String getDateString(Session session) {
        // Falls back to the JVM default when the session carries no client time zone; the zone id
        // is appended to the text, for example " (UTC)".
        TimeZone clientTimeZone = TimeZoneUtils.getTimeZoneAttr(session);
        if (clientTimeZone == null) {
            clientTimeZone = TimeZone.getDefault();
        }

        String dateString = DateUtil.toDateTimeString(new Date(), session.getLocale(), clientTimeZone);
        String lableStr = StringUtil.apendStrings(dateString, " (", clientTimeZone.getID(), ")");

        return lableStr;
    }

    private static String getServerDateString() {
        TimeZone timeZone = TimeZoneUtils.getCurrentTimeZone();
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // A new SimpleDateFormat per call, since that class is not thread-safe and this runs from
        // concurrent push tasks.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        df.setTimeZone(timeZone);

        String dateString = df.format(new Date());
        String lableStr = StringUtil.apendStrings(dateString, " (", timeZone.getID(), ")");

        return lableStr;
    }

    private static class TimerJob extends SSMWebJob {
        /**
         * Static, so a job that replaces a finished one keeps the same subscribers; the static
         * lock serializes subscribe and unsubscribe across every instance.
         */
        private static final SessionPageSet mSubscribers = new SessionPageSet();
        private static final Object SUBSCRIBE_LOCK = new Object();
        private String mAppName;

        /**
         * Guards startJob so each instance is started at most once, on its first subscriber.
         */
        private AtomicBoolean isRunning = new AtomicBoolean(false);

        public TimerJob(String appName) {
            this.mAppName = appName;
        }

        public void subscribe(String aSessionId, IKey aKey) {
            synchronized (SUBSCRIBE_LOCK) {
                // A job that was told to stop hands the subscriber to the current or a new job.
                if (isFinished) {
                    // Keeps a different stored job if there is one, otherwise stores a new one,
                    // then repeats the subscribe on that job.
                    mClockJobRef.updateAndGet(j -> j != null && j != this ? j : new TimerJob(mAppName)).subscribe(aSessionId, aKey);
                    return;
                }
                mSubscribers.add(aSessionId, aKey);
                logger.debug("[subscribe]mSubscribers size={}", mSubscribers.size());
                if (isRunning.compareAndSet(false, true)) {
                    getSSMApp(mAppName).startJob(this);
                }
            }
        }

        public void unsubscribe(String aSessionId, IKey aKey) {
            try {
                synchronized (SUBSCRIBE_LOCK) {
                    mSubscribers.remove(aSessionId, aKey);
                    logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());

                    // Marks the job finished so its loop ends at the next check, and clears the
                    // shared reference only if it still points at this job.
                    if (mSubscribers.size() == 0) {
                        isFinished = true;
                        mClockJobRef.compareAndSet(this, null);
                    }
                }
            } catch (Throwable ex) {
                logger.error("", ex);
            }
        }

        /**
         * Removes every page key of the session; used when the session itself no longer exists.
         */
        public void unsubscribe(String aSessionId) {
            synchronized (SUBSCRIBE_LOCK) {
                mSubscribers.remove(aSessionId);
                logger.debug("[unsubscribe]mSubscribers size={}", mSubscribers.size());

                if (mSubscribers.size() == 0) {
                    isFinished = true;
                    mClockJobRef.compareAndSet(this, null);
                }
            }
        }

        @Override
        protected void runJob() {
            isRunning.set(true);
            try {
                while (!isFinished) {
                    // The application is looked up by name on each tick; when it cannot be found
                    // the loop returns.
                    final SSMServerApplication app = getSSMApp(mAppName);
                    if (app == null) {
                        return;
                    }

                    // Each subscriber's push is handed to the application as its own job, so this
                    // loop only schedules the pushes and then sleeps.
                    mSubscribers.forEachKey((sid, key) -> {
                        app.startJob(() -> {
                            try {
                                final SSMWebSession session = app.getSSMWebSession(sid);
                                // The session is gone, so all of its pages are dropped at once.
                                if (session == null) {
                                    unsubscribe(sid);
                                    return;
                                }

                                // Wicket's thread-local session and application are set so the
                                // date formatting and push code can use them on a worker thread;
                                // the finally block detaches them so the thread keeps no context.
                                ThreadContext.setSession(session);
                                ThreadContext.setApplication(app);

                                IWebSocketConnection conn = getWSConn(mAppName, sid, key);
                                // A missing or closed connection, or any failure below, removes
                                // just this page key.
                                if (conn != null && conn.isOpen()) {
                                    WebSocketPushMessage message = new WebSocketPushMessage();
                                    // Each script replaces the text of one label, selected by the
                                    // fixed markup ids set in the constructor.
                                    message.addScripts("$(\"#serverTimeBySession\").text(\"" + getDateString(session) + "\");");
                                    message.addScripts("$(\"#serverTime\").text(\"" + getServerDateString() + "\");");
                                    conn.sendMessage(message);
                                } else {
                                    unsubscribe(sid, key);
                                }
                            } catch (Throwable ex) {
                                logger.error("", ex);
                                unsubscribe(sid, key);
                            } finally {
                                ThreadContext.detach();
                            }
                        });
                    });

                    // One-second tick; an interrupt during the sleep ends the loop through the
                    // catch below, which only logs it.
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                logger.warn("", e);
            }
        }

    }
}
