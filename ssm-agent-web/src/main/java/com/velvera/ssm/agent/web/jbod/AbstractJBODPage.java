/*
 * Base Wicket page for the JBOD screens, open to the ADMIN and USER roles and only when the
 * SWID_ALL product key is activated. A vertical menu lists the chassis held in ChassisCache and
 * links to the ZoneConfigPage and UpdateFwAndMfgPage children. The selected chassis flows through
 * the selectOption property into the menu's selected id. The page's default model resolves the
 * chassis for that id each time it is read. A refresh re-detects chassis, guarded by the shared
 * JBOD_ACCESS flag, and subclasses react to any change by overriding onChassisChange.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.agent.web.AgentTabBasePage;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.util.SelectOption;
import com.velvera.swproductkey.SWIDEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authorization.UnauthorizedInstantiationException;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.head.CssContentHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.resource.loader.ClassStringResourceLoader;
import org.apache.wicket.resource.loader.IStringResourceLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation(
    value = { "ADMIN", "USER" }
)
public abstract class AbstractJBODPage extends AgentTabBasePage {
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(AbstractJBODPage.class);

    // cleared while a chassis refresh is running, so concurrent refreshes are rejected
    protected static AtomicBoolean JBOD_ACCESS = new AtomicBoolean(true);

    // Its selected id drives setupChassis; it is assigned in the constructor, so chassisModel must
    // not be read before construction ends.
    private VerticalMenuWithSelectionPanel<SelectOption> jbodMenu;
    // Null until getSelectOption resolves it or the menu writes it back through the PropertyModel.
    private SelectOption selectOption;
    // Chassis key taken from the "sid" page parameter; null when the parameter is absent.
    private String sid;
    // Re-evaluated on every read, so it follows the menu's current selection instead of keeping
    // one chassis.
    protected IModel<JBODChassis> chassisModel = LambdaModel.create(this::setupChassis);

    // Returns null when the selected key is not in the cache.
    protected JBODChassis setupChassis() {
        return ChassisCache.get().getMap().get(getCurrentJBODId());
    }

    // Resolution order: the kept selection, then the chassis named by sid, then the first cached
    // chassis; stays null when the cache is empty. Example: sid "X" is not cached and chassis A
    // and B are, so the result is A.
    public SelectOption getSelectOption() {
        if (selectOption != null) {
            return selectOption;
        }
        if (sid != null) {
            JBODChassis chassis = ChassisCache.get().getMap().get(sid);
            if (chassis != null) {
                // Kept, so later calls return this option without reading the cache again.
                selectOption = new SelectOption(chassis.getDisplayName(), chassis.getKey());
                return selectOption;
            }
        }
        List<SelectOption> selections = fetchSelectionList();
        if (selections.size() > 0) {
            selectOption = selections.get(0);
        }
        return selectOption;
    }

    public void setSelectOption(SelectOption selectOption) {
        this.selectOption = selectOption;
    }

    private String getCurrentJBODId() {
        return jbodMenu.getSelectedIdValue();
    }

    public AbstractJBODPage(PageParameters parameters) {
        // Throwing here makes Wicket treat the page as unauthorized when the key is not activated.
        if (!ProductKeyTool.getLocal().fetch().hasSpecifiedKeyActivated(SWIDEnum.SWID_ALL)) {
            throw new UnauthorizedInstantiationException(getClass());
        }
        if (!parameters.get("sid").isNull()) {
            sid = parameters.get("sid").toString();
        }
        setDefaultModel(chassisModel);

        List<Class<? extends Page>> childPages = new ArrayList<>();
        childPages.add(ZoneConfigPage.class);
        childPages.add(UpdateFwAndMfgPage.class);
        // The PropertyModel binds by the name "selectOption" to getSelectOption and
        // setSelectOption, so renaming those accessors breaks it; the choices are rebuilt from the
        // cache on each read.
        jbodMenu = new VerticalMenuWithSelectionPanel<SelectOption>("jbodMenu",
                childPages,
                new PropertyModel<SelectOption>(this, "selectOption"),
                LambdaModel.create(this::fetchSelectionList))
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onSelectUpdate(AjaxRequestTarget target) {
                // Repaints the whole page so that its models re-read the chassis before the
                // subclass hook runs.
                target.add(AbstractJBODPage.this);
                onChassisChange(target);
            }

            @Override
            protected Object getSelectDisplayValue(SelectOption id) {
                return id.getLabel();
            }

            @Override
            protected String getSelectIdValue(SelectOption object, int id) {
                return object.getValue();
            }

            @Override
            protected void onRefreshUpdate(AjaxRequestTarget target, DropDownChoice<SelectOption> choice) {
                // The flag is static, so only one refresh runs at a time across all JBOD pages;
                // any other caller gets the localized "jbod.block" alert instead.
                if (JBOD_ACCESS.compareAndSet(true, false)) {
                    redetect(target, choice);
                } else {
                    String msg = getString("jbod.block",
                            null,
                            "Firmware may be flash. please wait and try again.");
                    target.appendJavaScript("alert('" + msg + "')");
                }
            }

            private void redetect(AjaxRequestTarget target, DropDownChoice<SelectOption> choice) {
                try {
                    // When detection fails, detectLatest logs the error and the cache keeps its
                    // previous entries.
                    ChassisCache.get().detectLatest();
                    List<SelectOption> selections = ChassisCache.get().getList().stream()
                            .map(ch -> new SelectOption(ch.getDisplayName(), ch.getKey()))
                            .collect(Collectors.toList());
                    choice.setChoices(selections);
                    // The first detected chassis becomes the selection, and its sid goes into the
                    // page parameters so a reload keeps it; with no chassis, the old selection
                    // stays.
                    if (selections.size() > 0) {
                        AbstractJBODPage.this.setSelectOption(selections.get(0));
                        String sid = selections.get(0).getValue();
                        PageParameters newParam = new PageParameters();
                        newParam.set("sid", sid);
                        setPageParameters(newParam);
                        setSelectedIdValue(sid);
                    }
                    target.add(AbstractJBODPage.this);
                    onChassisChange(target);
                } finally {
                    // Reset in finally, so a failed detection cannot leave refreshes blocked for
                    // good.
                    JBOD_ACCESS.set(true);
                }
            }
        };
        add(jbodMenu);

        Label title = new Label("contentRightTitle", new IModel<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                // "menuName" is looked up in the concrete subclass's own resources, with the fully
                // qualified class name as the fallback key. The selected chassis label is appended
                // in brackets, for example "Zone Config [Chassis 1]".
                IStringResourceLoader loader = new ClassStringResourceLoader(AbstractJBODPage.this.getClass());
                String menuName = loader.loadStringResource(AbstractJBODPage.this, "menuName",
                        AbstractJBODPage.this.getLocale(), Session.get().getStyle(), null);

                if (menuName == null) {
                    menuName = AbstractJBODPage.this.getLocalizer().getString(AbstractJBODPage.this.getClass().getName(),
                            AbstractJBODPage.this);
                }
                logger.debug("selectOption={}", selectOption);
                if (selectOption == null) {
                    return menuName;
                }
                return StringUtil.apendStrings(
                        menuName,
                        " [",
                        selectOption.getLabel(),
                        "]");
            }
        });
        add(title);

    }

    @Override
    public void renderHead(IHeaderResponse response) {
        super.renderHead(response);
        // Every JBOD page gets jbodform.css from this package.
        response.render(CssContentHeaderItem.forReference(
                new PackageResourceReference(AbstractJBODPage.class, "jbodform.css")));
    }

    // Called after a menu selection change or a refresh; does nothing by default.
    protected void onChassisChange(AjaxRequestTarget target) {
    }

    // One option per cached chassis (label is the display name, value is the key), in the cache's
    // insertion order.
    private List<SelectOption> fetchSelectionList() {
        return ChassisCache.get().getList().stream()
                .map(ch -> new SelectOption(ch.getDisplayName(), ch.getKey()))
                .collect(Collectors.toList());
    }

}
