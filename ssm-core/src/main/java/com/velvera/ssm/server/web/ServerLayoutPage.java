/*
 * Builds the signed-in user's main layout page. A single output-enabled container holds five
 * swappable panes, the main menu links that choose the west pane, the language selector, the user
 * and logout links, per-pane refresh and plugin icons, and the shared dialogs. Pane contents are
 * swapped through the setXxxPanel methods. These call the old panel's before-remove and
 * after-remove hooks around a replace inside that container, and the Ajax variants also queue the
 * new panel, its caption and its icon container. Pane visibility lives in one EnumMap: show and
 * hide calls update it, Ajax variants push a script at once, and full renders replay the map as
 * onload scripts. The session and its id are captured at construction so websocket code can rebind
 * the thread to them later.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.domain.session.events.SessionLogoutEvent;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.ICredentialRepository;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.admin.user.ModalUserPanel;
import com.velvera.ssm.server.web.behavior.ShowBusyBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.DumpMessagePanel;
import com.velvera.ssm.server.web.comp.DumpMultipleMessagePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.server.web.login.LoginPage;
import com.velvera.ssm.server.web.monitor.MonitorTreePanel;
import com.velvera.ssm.server.web.reports.ReportsTreePanel;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfException;
import com.velvera.ssm.web.BasePage;
import com.velvera.ssm.web.comp.SelectLanguagePanel;
import com.velvera.ssm.web.util.CssAppender;
import com.velvera.ssm.web.util.SSMResourceUtil;
import com.velvera.ssm.web.websocket.IWebSocketConnAware;
import com.velvera.ssm.web.websocket.SSMWebSocketBehavior;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.apache.wicket.Application;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ThreadContext;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxClientInfoBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeAction;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.protocol.http.servlet.ServletWebRequest;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.JavaScriptResourceReference;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.StringValue;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSM Web main page.
 * <pre>
 * The center of the layout holds the west, west-advance, master, detail
 * and east panes.
 *
 * Each pane is represented by a {@link Panel Wicket panel}.
 * </pre>
 */
@AuthorizeInstantiation("User")
public class ServerLayoutPage extends BasePage implements ILayoutPage, IWebSocketConnAware {

    /**
     * DOM event name handed to every ShowBusyBehavior below, so the busy indicator starts when a
     * refresh icon or menu link is clicked.
     */
    private static final String ONCLICK = "onclick";
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ServerLayoutPage.class);

    @SpringBean(name = "usersDao")
    private IUsersDao userDao;

    /**
     * Used only by the "trynewssm" link to look up a session token and role for the current HTTP
     * session.
     */
    @SpringBean
    private ICredentialRepository credentialRepository;

    /**
     * Receives the SessionLogoutEvent posted by the logout link after the session is signed out.
     */
    @SpringBean
    private EventBus eventBus;

    /**
     * Shows the logged-in user's display name, carries the role tooltip script and sits inside the
     * editUser link.
     */
    protected Label mUserInfo;
    /**
     * Hosts the ModalUserPanel opened by the editUser link. It is created once and its content is
     * replaced on each click.
     */
    Dialog mUserDialog;

    /**
     * Shared general-purpose dialog handed out by getDialog. It is created at field initialisation
     * and added to the main container at the end of the constructor.
     */
    protected Dialog mDialog = new Dialog("dialog");

    protected Link<?> mLogout;

    // Center panel controls
    private PanePanel mWestPanel;
    /**
     * Typed as WebMarkupContainer rather than PanePanel because setWestAdvancePanel may swap in
     * any Panel, so code reading it must not assume PanePanel methods.
     */
    private WebMarkupContainer mWestAdvanceContainer;
    private PanePanel mMasterPanel;
    private PanePanel mDetailPanel;
    private PanePanel mEastPanel;
    /**
     * Caption labels use PropertyModels on "mXxxPanel.caption", so at each render they read the
     * caption of whichever panel the field currently holds. After a swap they must be re-rendered
     * to show it.
     */
    private Label mCaptionWest;
    private Label mCaptionMaster;
    private Label mCaptionDetail;
    private Label mCaptionEast;

    /**
     * The three main menu links. They must exist before initWestPanel runs, because it creates the
     * first west panel through one of them.
     */
    private MainMenuLink mMoniLink;
    private MainMenuLink mReportsLink;
    private MainMenuLink mAdminLink;

    /**
     * Wrap the icon ListViews so an Ajax response can re-render each list as one component, since
     * a ListView has no tag of its own to replace.
     */
    private WebMarkupContainer mMasterIconListViewContainer;
    private WebMarkupContainer mDetailIconListViewContainer;

    /**
     * One dialog reused by every openDumpMessage call. Each call replaces its content, size,
     * modality and buttons.
     */
    Dialog mDumpMsgDialog;
    /**
     * The three menu links, in add order. MainMenuLink.onClick walks this list to clear the other
     * links' selection flags.
     */
    private List<MainMenuLink> mMainMenus = new CopyOnWriteArrayList<>();
    /**
     * Server-side record of which panes the browser should show. The constructor fills it for all
     * five panes, show/hide methods change it, and full renders replay it to the client.
     */
    private EnumMap<PaneEnum, Boolean> mPaneVisibleMap = new EnumMap<>(PaneEnum.class);

    /**
     * True until the page's first render completes (see onAfterRender), then false for the rest of
     * the page's life.
     */
    private boolean isNewPageRequest = true;
    /**
     * Parent of nearly every component. It has an output markup id so a locale change can
     * re-render the whole layout in one Ajax response.
     */
    private WebMarkupContainer mMainPage;

    /**
     * Recomputed from query parameters in every onConfigure, so a value set by enableDebugMode
     * lasts only until the next configure pass.
     */
    private boolean isDebugMode;

    // The extended Behavior for WebSocket.
    private SSMWebSocketBehavior mSsmWebSocketBehavior;

    // used for showing correct pane-visibility on client-side upon loading the
    // page.
    private Behavior mPaneVisibleScripts = new Behavior() {

        private static final long serialVersionUID = 1L;

        @Override
        public void renderHead(Component c,
                IHeaderResponse response) {
            // Emits one onload script per map entry, show or hide, so a full render or reload puts
            // the browser in the state the server recorded. An EnumMap iterates in the enum's
            // declaration order.
            for (Map.Entry<PaneEnum, Boolean> entry : mPaneVisibleMap.entrySet()) {
                if (entry.getValue().booleanValue()) {
                    response.render(OnLoadHeaderItem.forScript(entry.getKey().getShowPaneScript()));
                } else {
                    response.render(OnLoadHeaderItem.forScript(entry.getKey().getHidePaneScript()));
                }
            }
        }
    };

    /**
     * Read through Application.get() during construction, so it needs the request thread's
     * application context. Keeping it in a field lets later calls avoid that lookup.
     */
    private String mAppName = Application.get().getName();
    /**
     * Captured once so setupThreadContextSession can bind this session to threads that have none,
     * such as websocket callbacks.
     */
    private SSMWebSession mSSMWebSession;
    /**
     * The session id as it was when the page was built. The "trynewssm" link passes it to
     * ReactPageOpenUtility.
     */
    private String mInitSessionId;

    /**
     * Gets the application name.
     * 
     * @return Returns the name of the application.
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * Gets this page's initialization time session identifier.
     * 
     * @return Returns the session identifier.
     */
    @Override
    public String getInitSessionId() {
        return mInitSessionId;
    }

    /**
     * Gets this page's session captured when the page was created.
     * 
     * @return Returns the page's session.
     */
    public SSMWebSession getSSMWebSession() {
        return mSSMWebSession;
    }

    /**
     * Gets this page's web socket connection.
     */
    @Override
    public IWebSocketConnection getWSConn() {
        // The behavior is created in the constructor, so this delegate is usable for the whole
        // page life.
        return mSsmWebSocketBehavior.getWSConn();
    }

    /**
     * Associates the ThreadContext to this page's session.
     */
    @Override
    public void setupThreadContextSession() {
        // Binds the thread to the session captured at construction, so Session.get() on a thread
        // outside a request cycle (for example a websocket push) resolves to this page's user.
        ThreadContext.setSession(mSSMWebSession);
    }

    public SSMWebSocketBehavior getSsmWebSocketBehavior() {
        return mSsmWebSocketBehavior;
    }

    /**
     * Static and shared by all page instances. It is rendered, with the alert script and CSS
     * below, by the layout Ajax behavior's renderHead.
     */
    public static final JavaScriptResourceReference SSM_LAYOUT_JS = new JavaScriptResourceReference(ServerLayoutPage.class, "ServerLayoutPage.js");

    public static final HeaderItem SSM_LAYOUT_JS_HEADITEM = JavaScriptHeaderItem.forReference(SSM_LAYOUT_JS);

    public static final HeaderItem SSM_ALERT_JS_HEADITEM = JavaScriptHeaderItem.forReference(new PackageResourceReference(ServerLayoutPage.class, "alert.js"));

    public static final HeaderItem SSM_ALERT_CSS_HEADITEM = CssHeaderItem.forReference(new PackageResourceReference(ServerLayoutPage.class, "alert.css"));

    /**
     * Reads the display name from the current session. It feeds both the userInfo label and the
     * ModalUserPanel lookup.
     */
    private String getLoginUserName() {
        SSMWebSession session = (SSMWebSession) this.getSession();
        return session.getUserDisplayName();
    }

    @Override
    public boolean isDebugMode() {
        return isDebugMode;
    }

    @Override
    protected void onConfigure() {
        super.onConfigure();
        // Parameters are checked in this order and the loop stops at the first true value. For
        // example, "?troubleshooting=false&debug=true" gives false then true, so debug mode is on,
        // and "?troubleshooting=true" stops after the first check.
        String debugParam[] = { "troubleshooting", "debug" };
        for (String p : debugParam) {
            isDebugMode = getDebugValue(p);
            if (isDebugMode) {
                break;
            }
        }
    }

    private boolean getDebugValue(String param) {
        // Reads the query string of the current request. A parameter that is absent or has an
        // empty value gives false through the null check and toBoolean's default.
        StringValue debugMode = RequestCycle.get().getRequest().getQueryParameters().getParameterValue(param);
        if (debugMode != null) {
            return debugMode.toBoolean(false);
        } else {
            return false;
        }
    }

    /**
     * Builds the whole component tree. Its order matters: the session is captured first, the menu
     * links before initWestPanel, and initWestPanel before the west caption and refresh link that
     * read mWestPanel.
     */
    public ServerLayoutPage(final PageParameters aParam) {
        super(aParam);

        this.mSSMWebSession = (SSMWebSession) this.getSession();
        this.mInitSessionId = this.mSSMWebSession.getId();

        // The page id makes the websocket base URL, e.g. page id 3 gives "?3".
        String baseURL = "?" + getPageId();
        mSsmWebSocketBehavior = new SSMWebSocketBehavior(baseURL);
        add(mSsmWebSocketBehavior);

        // Asks the browser for its client info 1 ms after load. A non-null answer is kept in
        // webClientInfo, which getClientInfo then prefers over the default.
        add(new AjaxClientInfoBehavior(Duration.milliseconds(1)) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClientInfo(AjaxRequestTarget aTarget,
                    WebClientInfo aClientInfo) {
                if (aClientInfo != null) {
                    webClientInfo = aClientInfo;
                }
            }
        });

        // Publishes this behavior's Ajax callback settings to the client as the global
        // "layoutOption", so the layout script can call respond with "pane" and "action" request
        // parameters.
        add(new AbstractDefaultAjaxBehavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component aComponent,
                    IHeaderResponse aResponse) {
                aResponse.render(SSM_LAYOUT_JS_HEADITEM);
                aResponse.render(SSM_ALERT_JS_HEADITEM);
                aResponse.render(SSM_ALERT_CSS_HEADITEM);

                AjaxRequestAttributes attrs = getAttributes();

                StringBuilder sb = new StringBuilder();
                sb.append("var layoutOption=");
                sb.append(renderAjaxAttributes(getComponent(), attrs));
                // The "layoutOption" id lets Wicket render the script once per page even if
                // renderHead runs again.
                aResponse.render(JavaScriptHeaderItem.forScript(sb.toString(), "layoutOption"));
            }

            @Override
            protected void respond(AjaxRequestTarget aTarget) {
                // Only the action "refresh" does anything; any other action is ignored. MASTER,
                // DETAIL, EAST and WEST are refreshed and re-rendered, while WEST_ADVANCE is only
                // re-rendered because its content may not be a PanePanel.
                Request req = RequestCycle.get().getRequest();
                String panName = req.getRequestParameters().getParameterValue("pane").toString();
                PaneEnum pane = PaneEnum.getValue(panName);
                String action = req.getRequestParameters().getParameterValue("action").toString();
                if (action.equals("refresh")) {
                    if (pane == PaneEnum.MASTER) {
                        mMasterPanel.refreshPanel(aTarget);
                        aTarget.add(mMasterPanel);
                    }
                    if (pane == PaneEnum.DETAIL) {
                        mDetailPanel.refreshPanel(aTarget);
                        aTarget.add(mDetailPanel);
                    }
                    if (pane == PaneEnum.EAST) {
                        mEastPanel.refreshPanel(aTarget);
                        aTarget.add(mEastPanel);
                    }
                    if (pane == PaneEnum.WEST) {
                        mWestPanel.refreshPanel(aTarget);
                        aTarget.add(mWestPanel);
                    }
                    if (pane == PaneEnum.WEST_ADVANCE) {
                        aTarget.add(mWestAdvanceContainer);
                    }
                }
            }

        });

        AuthenticatedWebSession session = (AuthenticatedWebSession) this.getSession();
        // Trace logging of the browser properties known to the session at construction.
        logger.trace("properties={}", session.getClientInfo().getProperties());

        // Resolves through getTitle on each render via the "title" property.
        Label title = new Label("title", new PropertyModel<String>(this, "title"));
        add(title);

        mMainPage = new WebMarkupContainer("mainPage");
        mMainPage.setOutputMarkupId(true);
        add(mMainPage);

        final AjaxLink<Void> tryNewSsmLink = new AjaxLink<Void>("trynewssm") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                ServletWebRequest servletRequest = (ServletWebRequest) RequestCycle.get().getRequest();
                HttpServletRequest httpRequest = servletRequest.getContainerRequest();
                // Gets a token and role pair for the container's HTTP session, keyed by the page's
                // initial session id. prepareJs then appends script to this Ajax response using
                // the servlet context path.
                Pair<String, String> pair = ReactPageOpenUtility.getSessionTokenAndRole(ServerLayoutPage.this.getInitSessionId(), ServerLayoutPage.this.credentialRepository, httpRequest.getSession());
                String ssmwebContext = ServerLayoutPage.this.getSSMApp().getServletContext().getContextPath();
                ReactPageOpenUtility.prepareJs(aTarget, ssmwebContext, "", pair.getFirst(), pair.getSecond(), false);
            }
        };
        mMainPage.add(tryNewSsmLink);

        // On a locale change the whole main container is re-rendered, so every localized string
        // updates. initSSMLayout() then runs on the client to set up the layout again on the fresh
        // markup.
        SelectLanguagePanel selectLanguagePanel = new SelectLanguagePanel("selectLanguagePanel", getSSMApp().getLanguageList()) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onChangeLocale(Locale aLocale,
                    AjaxRequestTarget aTarget) {
                super.onChangeLocale(aLocale, aTarget);
                aTarget.add(mMainPage);
                aTarget.appendJavaScript("initSSMLayout();");
            }

            @Override
            protected void onRenderHead(IHeaderResponse response) {
                // Replays the pane visibility map as onload scripts, the same way
                // mPaneVisibleScripts does on full renders.
                for (Map.Entry<PaneEnum, Boolean> entry : mPaneVisibleMap.entrySet()) {
                    if (entry.getValue().booleanValue()) {
                        response.render(OnLoadHeaderItem.forScript(entry.getKey().getShowPaneScript()));
                    } else {
                        response.render(OnLoadHeaderItem.forScript(entry.getKey().getHidePaneScript()));
                    }
                }
            }
        };

        mMainPage.add(selectLanguagePanel);

        // Initial state: WEST and MASTER shown; EAST, DETAIL and WEST_ADVANCE hidden. Every pane
        // this page moves needs an entry here, or isPaneShow cannot read it.
        mPaneVisibleMap.put(PaneEnum.EAST, false);
        mPaneVisibleMap.put(PaneEnum.WEST, true);
        mPaneVisibleMap.put(PaneEnum.DETAIL, false);
        mPaneVisibleMap.put(PaneEnum.WEST_ADVANCE, false);
        mPaneVisibleMap.put(PaneEnum.MASTER, true);

        mUserDialog = new Dialog("userDialog");
        mUserDialog.setResizable(false);
        mMainPage.add(mUserDialog);
        // Opens the user editor for the logged-in user. If ModalUserPanel's constructor throws
        // GetUserselfException, the message goes to the dump dialog with a master-pane reload on
        // close instead.
        AjaxLink<Void> editUser = new AjaxLink<Void>("editUser") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                try {
                    ModalUserPanel panel = new ModalUserPanel(//
                            mUserDialog.getContentId(), ServerLayoutPage.this, getLoginUserName(), mUserDialog);
                    panel.setOutputMarkupId(true);
                    mUserDialog.setWidth(500);
                    mUserDialog.setAutoHeight(true);
                    // Localized title, with "Edit User" as the fallback when the key is missing.
                    mUserDialog.setTitle(getLocalizer().getString("admin.user.ModalUserPanel.title", this, "Edit User"));
                    mUserDialog.setContent(panel, aTarget);
                    mUserDialog.open(aTarget);
                } catch (GetUserselfException ex) {
                    openDumpMessage(ex.getMessage(), aTarget, true);
                }
            }
        };

        // Only local users may edit themselves. For others the link is disabled, but the userInfo
        // label inside it still renders.
        boolean supportEditUser = ((SSMWebSession) this.getSession()).isLocalUser();
        editUser.setEnabled(supportEditUser);
        mUserInfo = new Label("userInfo", getLoginUserName());

        mUserInfo.add(new Behavior() {

            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component component,
                    IHeaderResponse response) {

                // Each role string is turned into a RoleEnum through valueOf, which throws
                // IllegalArgumentException for a name matching no constant. With no roles the
                // Optional is empty and the tooltip text is "".
                Optional<RoleEnum> opt = ((SSMWebSession) getSession()).getRoles().stream()//
                        .map(RoleEnum::valueOf)//
                        .min((r1, r2) -> Integer.compare(r1.ordinal(), r2.ordinal())); // picks the role with the lowest ordinal
                String roleString = opt.map(RoleEnum::toString).orElse("");

                StringBuilder sb = new StringBuilder();
                // The script checks for #userInfo first, then attaches a jQuery UI tooltip whose
                // content is the chosen role name.
                sb.append("if($(\"#userInfo\")){");
                sb.append("$(\"#userInfo\").tooltip({");
                sb.append("items: 'span',");
                sb.append("classes: {\"ui-tooltip\": \"ui-corner-all\"},");
                sb.append("position: { my: \"left bottom-5\", at: \"left top\", collision: \"flipfit\" },");
                sb.append("content: \"" + roleString + "\"");
                sb.append("}).tooltip();");
                sb.append("};");
                response.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        });

        mUserInfo.setOutputMarkupId(true);
        // The fixed markup id must match the "#userInfo" selector in the tooltip script above.
        mUserInfo.setMarkupId("userInfo");
        editUser.add(mUserInfo);
        mMainPage.add(editUser);

        mLogout = new Link<Object>("logout") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                SSMWebSession session = (SSMWebSession) getSession();
                // The logout event is built from the session before signOut changes it. It is
                // posted last, after LoginPage is set as the response.
                SessionLogoutEvent event = UserSessionEventCreator.createSessionLogoutEvent(session);

                session.signOut();
                setResponsePage(LoginPage.class);
                eventBus.post(event);
            }
        };
        mMainPage.add(mLogout);

        // AdminMainMenu carries a RENDER restriction to the Administrator role, so for other users
        // that link is not rendered.
        mMoniLink = new MainMenuLink("buttMoni", MonitorTreePanel.class);
        mReportsLink = new MainMenuLink("buttReport", ReportsTreePanel.class);
        mAdminLink = new AdminMainMenu("buttAdmin");
        // Each pane panel is given its PaneEnum id as markup id. Replacements get the same id, so
        // the pane keeps one DOM id across swaps.
        mMasterPanel = new PanePanel(PaneEnum.MASTER.getId(), this);
        mMasterPanel.setOutputMarkupId(true);
        mMasterPanel.setMarkupId(PaneEnum.MASTER.getId());
        mMainPage.add(mMasterPanel);

        mDetailPanel = new PanePanel(PaneEnum.DETAIL.getId(), this);
        mDetailPanel.setOutputMarkupId(true);
        mDetailPanel.setMarkupId(PaneEnum.DETAIL.getId());
        mMainPage.add(mDetailPanel);

        mEastPanel = new PanePanel(PaneEnum.EAST.getId(), this);
        mEastPanel.setOutputMarkupId(true);
        mEastPanel.setMarkupId(PaneEnum.EAST.getId());
        mMainPage.add(mEastPanel);

        // Initial container for westAdvance area
        // It will be replaced by real content if any component set this area
        mWestAdvanceContainer = new PanePanel(PaneEnum.WEST_ADVANCE.getId(), this);
        // This placeholder is added to the main container until setWestAdvancePanel replaces it
        // with a panel of the same wicket id.
        mWestAdvanceContainer.setOutputMarkupId(true);
        mWestAdvanceContainer.setMarkupId(PaneEnum.WEST_ADVANCE.getId());
        mMainPage.add(mWestAdvanceContainer);

        // Initial content for westPane, chosen by the main menu
        initWestPanel(aParam);
        // mWestPanel is only set by initWestPanel, so it must run before this call.
        mWestPanel.adjustLayout();

        // The west caption label reads mWestPanel.caption; the other three captions follow the
        // same pattern for their panes.
        mCaptionWest = new Label(PaneEnum.WEST.getCaptionId(), new PropertyModel<String>(this, "mWestPanel.caption"));
        mCaptionWest.setOutputMarkupId(true);
        mMainPage.add(mCaptionWest);
        mCaptionMaster = new Label(PaneEnum.MASTER.getCaptionId(), new PropertyModel<String>(this, "mMasterPanel.caption"));
        mCaptionMaster.setOutputMarkupId(true);
        mMainPage.add(mCaptionMaster);
        mCaptionDetail = new Label(PaneEnum.DETAIL.getCaptionId(), new PropertyModel<String>(this, "mDetailPanel.caption"));
        mCaptionDetail.setOutputMarkupId(true);
        mMainPage.add(mCaptionDetail);
        mCaptionEast = new Label(PaneEnum.EAST.getCaptionId(), new PropertyModel<String>(this, "mEastPanel.caption"));
        mCaptionEast.setOutputMarkupId(true);
        mMainPage.add(mCaptionEast);

        // Icons for MASTER AND DETAIL pane

        IModel<List<ILayoutIconProvider>> iconModel = new LoadableDetachableModel<List<ILayoutIconProvider>>() {
            private static final long serialVersionUID = 1L;

            @Override
            protected List<ILayoutIconProvider> load() {
                List<ILayoutIconProvider> iconList = new ArrayList<ILayoutIconProvider>();
                for (ILayoutIconProviderFactory iconProvider : ServiceLoader.load(ILayoutIconProviderFactory.class)) {
                    iconList.addAll(iconProvider.createProviders().stream()//
                            .map((layoutIconProvider) -> {
                                layoutIconProvider.setLayout(ServerLayoutPage.this);
                                return layoutIconProvider;
                            })//
                            .filter(ILayoutIconProvider::isEnable)//
                            .collect(Collectors.toList()));
                }
                return iconList;
            }
        };

        mMasterIconListViewContainer = new WebMarkupContainer("master-icons-container");
        mMasterIconListViewContainer.setOutputMarkupId(true);
        ListView<ILayoutIconProvider> masterIconListView = new ListView<ILayoutIconProvider>("master-icons", iconModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<ILayoutIconProvider> item) {
                ILayoutIconProvider provider = item.getModelObject();
                final WebMarkupContainer iconLink;
                // Every provider gets a list item. Non-MASTER providers get a hidden placeholder
                // so each item still has a "master-icon" child.
                if (provider.getProviderType() == ILayoutIconProvider.ProviderType.MASTER) {
                    iconLink = provider.newIconComponent("master-icon");
                    iconLink.setVisible(true);
                    // The offset counts all providers, hidden ones included. For example, index 0
                    // gives "right:22px" and index 2 gives "right:66px", even when index 1 is a
                    // DETAIL provider hidden in this list.
                    iconLink.add(AttributeModifier.append("style", "right:" + 22 * (item.getIndex() + 1) + "px"));
                } else {
                    iconLink = new WebMarkupContainer("master-icon");
                    iconLink.setVisible(false);
                }
                iconLink.setOutputMarkupId(true);
                item.add(iconLink);
            }
        };
        masterIconListView.setOutputMarkupId(true);
        mMasterIconListViewContainer.add(masterIconListView);
        mMainPage.add(mMasterIconListViewContainer);

        mDetailIconListViewContainer = new WebMarkupContainer("detail-icons-container");
        mDetailIconListViewContainer.setOutputMarkupId(true);
        ListView<ILayoutIconProvider> detailIconListView = new ListView<ILayoutIconProvider>("detail-icons", iconModel) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<ILayoutIconProvider> item) {
                ILayoutIconProvider provider = item.getModelObject();
                final WebMarkupContainer iconLink;
                // Same scheme as the master list, with DETAIL providers shown and the rest hidden.
                // Offsets come from the shared list index as well.
                if (provider.getProviderType() == ILayoutIconProvider.ProviderType.DETAIL) {
                    iconLink = provider.newIconComponent("detail-icon");
                    iconLink.setVisible(true);
                    iconLink.add(AttributeModifier.append("style", "right:" + 22 * (item.getIndex() + 1) + "px"));
                } else {
                    iconLink = new WebMarkupContainer("detail-icon");
                    iconLink.setVisible(false);
                }
                iconLink.setOutputMarkupId(true);
                item.add(iconLink);
            }
        };
        detailIconListView.setOutputMarkupId(true);
        mDetailIconListViewContainer.add(detailIconListView);
        mMainPage.add(mDetailIconListViewContainer);

        // Refresh icon for Master panel
        AjaxLink<Void> refreshMaster = new AjaxLink<Void>("master-refresh-icon") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                // refreshPanel lets the pane reload its own state, and adding the pane to the
                // target then sends the new markup.
                mMasterPanel.refreshPanel(aTarget);
                aTarget.add(mMasterPanel);
            }
        };
        // Shows the busy indicator on the MASTER pane when this icon is clicked.
        refreshMaster.add(new ShowBusyBehavior(ONCLICK, PaneEnum.MASTER));
        mMainPage.add(refreshMaster);

        // Refresh icon for detail panel
        AjaxLink<Void> refreshDetail = new AjaxLink<Void>("detail-refresh-icon") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                mDetailPanel.refreshPanel(aTarget);
                aTarget.add(mDetailPanel);
            }
        };
        refreshDetail.add(new ShowBusyBehavior(ONCLICK, PaneEnum.DETAIL));
        mMainPage.add(refreshDetail);

        // Refresh icon for west panel
        AjaxLink<Void> refreshWest = new AjaxLink<Void>("west-refresh-icon") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                mWestPanel.refreshPanel(aTarget);
                aTarget.add(mWestPanel);
            }
        };
        refreshWest.add(new ShowBusyBehavior(ONCLICK, PaneEnum.WEST));
        mMainPage.add(refreshWest);

        // Refresh icon for east panel
        AjaxLink<Void> refreshEast = new AjaxLink<Void>("east-refresh-icon") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget aTarget) {
                mEastPanel.refreshPanel(aTarget);
                aTarget.add(mEastPanel);
            }
        };
        refreshEast.add(new ShowBusyBehavior(ONCLICK, PaneEnum.EAST));
        mMainPage.add(refreshEast);

        // The menu links show the busy indicator on the pane or panes that the swap re-renders.
        // The admin link also covers MASTER and EAST.
        mMoniLink.add(new ShowBusyBehavior(ONCLICK, PaneEnum.WEST));
        mReportsLink.add(new ShowBusyBehavior(ONCLICK, PaneEnum.WEST));
        mAdminLink.add(new ShowBusyBehavior(ONCLICK, PaneEnum.WEST, PaneEnum.MASTER, PaneEnum.EAST));

        // mWestPanel already exists here because initWestPanel created it earlier in the
        // constructor.
        mMainPage.add(mWestPanel);
        mMainPage.add(mWestAdvanceContainer);

        mMainPage.add(mMoniLink, mReportsLink, mAdminLink);

        // Page-level behavior that replays pane visibility on every full render of the page.
        add(mPaneVisibleScripts);

        // Registered in this order. MainMenuLink.onClick walks the list to clear the other links'
        // selections and re-render them.
        mMainMenus.add(mMoniLink);
        mMainMenus.add(mReportsLink);
        mMainMenus.add(mAdminLink);

        // Configure dialog box
        mDumpMsgDialog = new Dialog("dumpMessage");
        // Defaults for the dump dialog. Each openDumpMessage call overrides the size and makes it
        // modal and non-resizable.
        mDumpMsgDialog.setResizable(true);
        mDumpMsgDialog.setTitle("title.info");
        mDumpMsgDialog.setWidth(650);
        mDumpMsgDialog.setHeight(350);
        mDumpMsgDialog.setModal(false);
        mMainPage.add(mDumpMsgDialog);

        // getDialog also resets this dialog's maximum size before each hand-out.
        mDialog.setResizable(false);
        mMainPage.add(mDialog);
    }

    /**
     * Picks the initial west content from the "mainMenu" page parameter, matched
     * case-insensitively. For example, "?mainMenu=Reports" selects the reports link, a value
     * matching no menu falls back to monitor, and a missing parameter selects monitor.
     */
    private void initWestPanel(PageParameters aParam) {
        if (aParam.getNamedKeys().contains("mainMenu")) {
            String mainMenu = aParam.get("mainMenu").toString();
            // Lowercasing with Locale.ENGLISH keeps the match independent of the server's default
            // locale.
            if (mainMenu.toLowerCase(Locale.ENGLISH).equals("monitor")) {
                mMoniLink.mSelected = true;
                mWestPanel = mMoniLink.createContentPanel();
            }
            if (mainMenu.toLowerCase(Locale.ENGLISH).equals("reports")) {
                mReportsLink.mSelected = true;
                mWestPanel = mReportsLink.createContentPanel();
            }
            if (mainMenu.toLowerCase(Locale.ENGLISH).equals("admin")) {
                mAdminLink.mSelected = true;
                mWestPanel = mAdminLink.createContentPanel();
            }
            // Unknown menu names fall back to the monitor menu
            if (mWestPanel == null) {
                mMoniLink.mSelected = true;
                mWestPanel = mMoniLink.createContentPanel();
            }
        } else {
            mMoniLink.mSelected = true;
            mWestPanel = mMoniLink.createContentPanel();
        }
    }

    /**
     * Ajax variants push the show/hide script into the current response and record the state. The
     * variants without a target only record it, so the change shows on the next full render
     * through the replay scripts.
     */
    @Override
    public void showDetailView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.DETAIL.getShowPaneScript());
        mPaneVisibleMap.put(PaneEnum.DETAIL, true);
    }

    @Override
    public void showDetailView() {
        mPaneVisibleMap.put(PaneEnum.DETAIL, true);
    }

    @Override
    public void hideDetailView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.DETAIL.getHidePaneScript());
        mPaneVisibleMap.put(PaneEnum.DETAIL, false);
    }

    @Override
    public void hideDetailView() {
        mPaneVisibleMap.put(PaneEnum.DETAIL, false);
    }

    @Override
    public void showEastView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.EAST.getShowPaneScript());
        mPaneVisibleMap.put(PaneEnum.EAST, true);
    }

    @Override
    public void showEastView() {
        mPaneVisibleMap.put(PaneEnum.EAST, true);
    }

    @Override
    public void hideEastView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.EAST.getHidePaneScript());
        mPaneVisibleMap.put(PaneEnum.EAST, false);
    }

    @Override
    public void hideEastView() {
        mPaneVisibleMap.put(PaneEnum.EAST, false);
    }

    /**
     * Records the state only; the browser is updated on the next full render.
     */
    @Override
    public void hideWestAdvanceView() {
        mPaneVisibleMap.put(PaneEnum.WEST_ADVANCE, false);
    }

    @Override
    public void hideWestAdvanceView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.WEST_ADVANCE.getHidePaneScript());
        mPaneVisibleMap.put(PaneEnum.WEST_ADVANCE, false);
    }

    @Override
    public void showWestAdvanceView() {
        mPaneVisibleMap.put(PaneEnum.WEST_ADVANCE, true);
    }

    @Override
    public void showWestAdvanceView(AjaxRequestTarget aTarget) {
        aTarget.appendJavaScript(PaneEnum.WEST_ADVANCE.getShowPaneScript());
        mPaneVisibleMap.put(PaneEnum.WEST_ADVANCE, true);
    }

    /**
     * Applies show scripts in argument order and records each pane. An empty argument list does
     * nothing.
     */
    @Override
    public void showView(AjaxRequestTarget aTarget,
            PaneEnum... aPaneEnums) {
        for (PaneEnum paneEnum : aPaneEnums) {
            aTarget.appendJavaScript(paneEnum.getShowPaneScript());
            mPaneVisibleMap.put(paneEnum, true);
        }
    }

    /**
     * Mirror of showView with hide scripts; an empty argument list does nothing.
     */
    @Override
    public void hideView(AjaxRequestTarget aTarget,
            PaneEnum... aPaneEnums) {
        for (PaneEnum paneEnum : aPaneEnums) {
            aTarget.appendJavaScript(paneEnum.getHidePaneScript());
            mPaneVisibleMap.put(paneEnum, false);
        }
    }

    /**
     * Records the state only, with no script sent to the client.
     */
    @Override
    public void showView(PaneEnum... aPaneEnums) {
        for (PaneEnum paneEnum : aPaneEnums) {
            mPaneVisibleMap.put(paneEnum, true);
        }
    }

    @Override
    public void hideView(PaneEnum... aPaneEnums) {
        for (PaneEnum paneEnum : aPaneEnums) {
            mPaneVisibleMap.put(paneEnum, false);
        }
    }

    /**
     * The variants without a target only swap the component and run adjustLayout. No Ajax update
     * is queued, so the change appears on the next render.
     */
    @Override
    public void setDetailPanel(PanePanel aPanel) {
        setInternalDetailPane(aPanel);
        mDetailPanel.adjustLayout();
    }

    @Override
    public void setEastPanel(PanePanel aPanel) {
        setInternalEastPane(aPanel);
        mEastPanel.adjustLayout();
    }

    @Override
    public void setMasterPanel(PanePanel aPanel) {
        setInternalMasterPane(aPanel);
        mMasterPanel.adjustLayout();
    }

    @Override
    public void setWestPanel(PanePanel aPanel) {
        setInternalWestPane(aPanel);
        mWestPanel.adjustLayout();
    }

    /**
     * Swaps in a plain Panel with no remove hooks, unlike the other panes. Wicket's replace finds
     * the child by aPanel's id, so it must be the west-advance pane id.
     */
    @Override
    public void setWestAdvancePanel(Panel aPanel) {
        mMainPage.replace(aPanel);
        mWestAdvanceContainer = aPanel;
    }

    /**
     * Queues the new panel, its caption and the detail icon container, so the caption model and
     * the icon list both re-render against the new panel.
     */
    @Override
    public void setDetailPanel(PanePanel aPanel,
            AjaxRequestTarget aTarget) {
        setInternalDetailPane(aPanel);
        aTarget.add(mDetailPanel);
        aTarget.add(mCaptionDetail);
        aTarget.add(mDetailIconListViewContainer);
        mDetailPanel.adjustLayout(aTarget);
    }

    /**
     * The EAST and WEST Ajax variants queue the panel and caption only, since those panes have no
     * icon container.
     */
    @Override
    public void setEastPanel(PanePanel aPanel,
            AjaxRequestTarget aTarget) {
        setInternalEastPane(aPanel);
        aTarget.add(mEastPanel);
        aTarget.add(mCaptionEast);
        mEastPanel.adjustLayout(aTarget);
    }

    @Override
    public void setMasterPanel(PanePanel aPanel,
            AjaxRequestTarget aTarget) {
        setInternalMasterPane(aPanel);
        aTarget.add(mMasterPanel);
        aTarget.add(mCaptionMaster);
        aTarget.add(mMasterIconListViewContainer);
        mMasterPanel.adjustLayout(aTarget);
    }

    @Override
    public void setWestPanel(PanePanel aPanel,
            AjaxRequestTarget aTarget) {
        setInternalWestPane(aPanel);
        aTarget.add(mWestPanel);
        aTarget.add(mCaptionWest);
        mWestPanel.adjustLayout(aTarget);
    }

    @Override
    public void setWestAdvancePanel(Panel aPanel,
            AjaxRequestTarget aTarget) {
        // Reuses the plain swap, then queues the new container so the client receives it.
        setWestAdvancePanel(aPanel);
        aTarget.add(mWestAdvanceContainer);
    }

    /**
     * Order matters: the before hook runs while the old panel is still attached, then the replace
     * and field update, then the after hook on the detached panel. The field must change because
     * the captions, refresh links and getters all read it.
     */
    private void setInternalMasterPane(PanePanel aPanel) {
        PanePanel oldPanel = getMasterPanel();
        oldPanel.onInternalBeforeRemovePanel();
        mMainPage.replace(aPanel);
        mMasterPanel = aPanel;
        oldPanel.onInternalAfterRemovePanel();
    }

    private void setInternalWestPane(PanePanel aPanel) {
        PanePanel oldPanel = getWestPanel();
        oldPanel.onInternalBeforeRemovePanel();
        mMainPage.replace(aPanel);
        mWestPanel = aPanel;
        oldPanel.onInternalAfterRemovePanel();
    }

    private void setInternalDetailPane(PanePanel aPanel) {
        PanePanel oldPanel = getDetailPanel();
        oldPanel.onInternalBeforeRemovePanel();
        mMainPage.replace(aPanel);
        mDetailPanel = aPanel;
        oldPanel.onInternalAfterRemovePanel();
    }

    private void setInternalEastPane(PanePanel aPanel) {
        PanePanel oldPanel = getEastPanel();
        oldPanel.onInternalBeforeRemovePanel();
        mMainPage.replace(aPanel);
        mEastPanel = aPanel;
        oldPanel.onInternalAfterRemovePanel();
    }

    @Override
    public PanePanel getWestPanel() {
        return mWestPanel;
    }

    @Override
    public PanePanel getMasterPanel() {
        return mMasterPanel;
    }

    @Override
    public PanePanel getDetailPanel() {
        return mDetailPanel;
    }

    @Override
    public PanePanel getEastPanel() {
        return mEastPanel;
    }

    @Override
    public WebMarkupContainer getWestAdvnaceContainer() {
        return mWestAdvanceContainer;
    }

    /**
     * Inner link that opens a PanePanel subclass in the west pane and shows which menu is current
     * through a "select" CSS class.
     */
    public class MainMenuLink extends AjaxLink<Void> {
        private static final long serialVersionUID = 1L;

        /**
         * The subclass must have a public constructor taking (String, ILayoutPage), which
         * createContentPanel looks up by reflection.
         */
        private Class<? extends PanePanel> mClass;
        /**
         * Read by the CssAppender model at each render, so changing it only shows once the link is
         * re-rendered.
         */
        private boolean mSelected = false;

        public MainMenuLink(String aId,
                Class<? extends PanePanel> aClass) {
            super(aId);
            mClass = aClass;
            // Adds the "select" class while mSelected is true, and drops it when the model returns
            // false.
            add(new CssAppender("select", new IModel<Boolean>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Boolean getObject() {
                    return mSelected;
                }
            }));
        }

        /**
         * Builds a new panel on every click, swaps it into the west pane via the Ajax setter, then
         * makes this link the only selected one and re-renders the menus.
         */
        @Override
        public void onClick(AjaxRequestTarget aTarget) {
            PanePanel panel = createContentPanel();
            ServerLayoutPage.this.setWestPanel(panel, aTarget);
            for (MainMenuLink menuLink : mMainMenus) {
                if (menuLink != this) {
                    menuLink.mSelected = false;
                }
            }
            mSelected = true;
            // the menus show their new "select" class (a menu the user may not see is not rendered)
            mMainMenus.stream().filter(Component::isRenderAllowed).forEach(aTarget::add);
            aTarget.add(ServerLayoutPage.this.mWestPanel);
            aTarget.add(ServerLayoutPage.this.mCaptionWest);
            logger.info("Click Main Menu {}", this.getId());
        }

        /**
         * Any reflection failure, or an exception thrown by the panel's constructor, is wrapped in
         * UnhandledException. The new panel gets the WEST pane id as its markup id so it fits the
         * layout's id scheme.
         */
        public PanePanel createContentPanel() {
            try {
                Constructor<? extends PanePanel> con = mClass.getConstructor(String.class, ILayoutPage.class);
                final PanePanel panel = con.newInstance(PaneEnum.WEST.getId(), ServerLayoutPage.this);
                panel.setMarkupId(PaneEnum.WEST.getId());
                return panel;
            } catch (Exception ex) {
                throw new UnhandledException(ex);
            }
        }
    }

    /**
     * Rendering is allowed only for the Administrator role. For other users isRenderAllowed is
     * false, which is why onClick filters menus before adding them to the target.
     */
    @AuthorizeAction(action = "RENDER", roles = { "Administrator" })
    public class AdminMainMenu extends MainMenuLink {
        private static final long serialVersionUID = 1L;

        public AdminMainMenu(String aId) {
            super(aId, AdminTreePanel.class);
        }
    }

    @Override
    protected void onAfterRender() {
        super.onAfterRender();
        // Clears the flag once a render completes; nothing sets it back to true.
        isNewPageRequest = false;
    }

    public boolean isNewPageRequest() {
        return isNewPageRequest;
    }

    @Override
    public boolean isPaneShow(PaneEnum aPaneEnum) {
        // Reads the recorded state. A PaneEnum with no entry makes get return null, and unboxing
        // it throws NullPointerException.
        return mPaneVisibleMap.get(aPaneEnum).booleanValue();
    }

    @Override
    public void openDumpMessage(String aMessage,
            IExecResultCollector aCollector,
            AjaxRequestTarget aTarget,
            boolean isReloadMasterPane) {
        // All short overloads funnel into the seven-argument form. For example,
        // openDumpMessage(msg, target) becomes (msg, null, target), then (msg, null, target,
        // false), and finally: no title change, single-message panel, 650x350, no master reload.
        openDumpMessage(aMessage, null, aCollector, aTarget, null, null, isReloadMasterPane);
    }

    @Override
    public void openDumpMessage(String aMessage,
            IExecResultCollector aCollector,
            AjaxRequestTarget aTarget) {
        openDumpMessage(aMessage, aCollector, aTarget, false);
    }

    @Override
    public void openDumpMessage(String aMessage,
            AjaxRequestTarget aTarget) {
        openDumpMessage(aMessage, null, aTarget);
    }

    @Override
    public void openDumpMessage(String aMessage,
            AjaxRequestTarget aTarget,
            boolean isReloadMasterPane) {
        openDumpMessage(aMessage, null, aTarget, isReloadMasterPane);
    }

    @Override
    public void openDumpMessage(String aMessage,
            String aTitle,
            AjaxRequestTarget aTarget,
            Integer aWidth,
            Integer aHeight) {
        openDumpMessage(aMessage, aTitle, null, aTarget, aWidth, aHeight, false);
    }

    /**
     * A non-null collector selects the multiple-message panel, otherwise the plain one. A null
     * title keeps the previous title, and null sizes fall back to 650 by 350.
     */
    @Override
    public void openDumpMessage(String aMessage,
            String aTitle,
            IExecResultCollector aCollector,
            AjaxRequestTarget aTarget,
            Integer aWidth,
            Integer aHeight,
            boolean aIsReloadMasterPane) {
        Panel dumpMessagePanel;
        if (aCollector != null) {
            dumpMessagePanel = new DumpMultipleMessagePanel(mDumpMsgDialog.getContentId(), aMessage, aCollector);
        } else {
            dumpMessagePanel = new DumpMessagePanel(mDumpMsgDialog.getContentId(), aMessage);
        }
        mDumpMsgDialog.setContent(dumpMessagePanel);
        mDumpMsgDialog.setResizable(false);
        if (aTitle != null) {
            mDumpMsgDialog.setTitle(aTitle);
        }
        mDumpMsgDialog.setWidth(aWidth != null ? aWidth : 650);
        mDumpMsgDialog.setHeight(aHeight != null ? aHeight : 350);
        // The close button closes the dialog and, if requested, re-renders the master panel held
        // by the field when the button is clicked.
        mDumpMsgDialog.addButton("button.close", new Dialog.IDialogEventCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                if (mDumpMsgDialog != null) {
                    mDumpMsgDialog.close(aTarget);
                }
                if (aIsReloadMasterPane) {
                    aTarget.add(getMasterPanel());
                }
            }
        });
        // Made modal on every open, although the constructor configures it non-modal.
        mDumpMsgDialog.setModal(true);

        mDumpMsgDialog.open(aTarget);
    }

    /**
     * Same setup, but the buttons come from the callbacks. Only callbacks that implement
     * IDialogNamedCallback are added, under their own button names; others are skipped, and no
     * close button is added here.
     */
    @Override
    public void openDumpMessage(String aMessage,
            String aTitle,
            IExecResultCollector aCollector,
            AjaxRequestTarget aTarget,
            Integer aWidth,
            Integer aHeight,
            Dialog.IDialogEventCallback... aDialogEventCallback) {
        Panel dumpMessagePanel;
        if (aCollector != null) {
            dumpMessagePanel = new DumpMultipleMessagePanel(mDumpMsgDialog.getContentId(), aMessage, aCollector);
        } else {
            dumpMessagePanel = new DumpMessagePanel(mDumpMsgDialog.getContentId(), aMessage);
        }
        mDumpMsgDialog.setContent(dumpMessagePanel);
        mDumpMsgDialog.setResizable(false);
        if (aTitle != null) {
            mDumpMsgDialog.setTitle(aTitle);
        }
        mDumpMsgDialog.setWidth(aWidth != null ? aWidth : 650);
        mDumpMsgDialog.setHeight(aHeight != null ? aHeight : 350);
        Stream.of(aDialogEventCallback)//
                .forEach(callback -> {
                    if (callback instanceof Dialog.IDialogNamedCallback) {
                        mDumpMsgDialog.addButton(((Dialog.IDialogNamedCallback) callback).getButtonName(), callback);
                    }
                });
        mDumpMsgDialog.setModal(true);

        mDumpMsgDialog.open(aTarget);
    }

    /**
     * Returns true here; subclasses can override it.
     */
    protected boolean isUseLoadingIndicator() {
        return true;
    }

    public String getTitle() {
        // Localized "title.default", falling back to the product's full name when the key is
        // missing.
        return getString("title.default", null, SSMRebrandingUtil.getProductFullName());
    }

    @Override
    public String toString() {
        // The hash code is appended so separate page instances can be told apart in log output.
        return super.toString() + "|" + hashCode();
    }

    public final SSMServerApplication getSSMApp() {
        return (SSMServerApplication) getApplication();
    }

    @Override
    public Dialog getDialog() {
        // Resets the shared dialog's maximum width and height before each hand-out, so limits set
        // by an earlier caller do not carry over.
        initDialog();
        return mDialog;
    }

    @Override
    public int getInstanceId() {
        return getSSMApp().getSSMInstanceID();
    }

    private void initDialog() {
        mDialog.setMaxWidth(-1);
        mDialog.setMaxHeight(-1);
    }

    // Client info reported by the AjaxClientInfoBehavior, used in place of
    // the default client info once available.
    private WebClientInfo webClientInfo;

    /**
     * Returns the client info from the Ajax client-info callback once it has arrived, and
     * otherwise the interface default.
     */
    @Override
    public WebClientInfo getClientInfo() {
        if (webClientInfo != null) {
            return webClientInfo;
        }
        return ILayoutPage.super.getClientInfo();
    }

    public void enableDebugMode() {
        // Takes effect only until the next onConfigure, which recomputes the flag from the query
        // parameters.
        isDebugMode = true;
    }

    public boolean isWebsocketConnected() {
        return mSsmWebSocketBehavior.isConnected();
    }

    @Override
    public void renderHead(IHeaderResponse response) {
        // Base page header items come first, then the three layout stylesheets with version-tagged
        // URLs.
        super.renderHead(response);
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-design1-style.css"));
        response.render(SSMResourceUtil.getHeaderItemWithVersion("css/ui.all.css"));
    }
}
