/*
 * Edits the SAS zoning of the first expander module in a JBOD chassis: four drop-downs assign each
 * wide port to zone A to D or to the unlimited zone "UZ", and four text fields hold each zone's
 * drive bays as ranges such as "1 - 3, 5". The shared mZoneConfig drives everything. The load
 * event clears init, which lets zoneConfigModel read the config from JBODSystem into mZoneConfig,
 * and then pushes client script that paints each zone's selection. Labels, text fields, getters
 * and save validation all read that field. Save and remove only open a dialog holding an
 * UpdateZonePanel, which does the actual update.
 */
package com.velvera.ssm.agent.web.jbod;

import com.velvera.ssm.agent.web.Dialog;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.storage.jbod.JBODSystem;
import com.velvera.ssm.dao.storage.jbod.model.DriveBay;
import com.velvera.ssm.dao.storage.jbod.model.EndDevice;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.ISASDevice;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.dao.storage.jbod.model.WidePort;
import com.velvera.ssm.dao.storage.jbod.model.Zone;
import com.velvera.ssm.dao.storage.jbod.model.ZoneConfig;
import com.velvera.ssm.web.behavior.LoadedEventBehavior;
import com.velvera.ssm.web.lambda.ISerializableBiConsumer;
import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.lambda.ISerializableFunction;
import com.velvera.ssm.web.lambda.ISerializableSupplier;
import com.velvera.ssm.web.lambda.LambdaButton;
import com.velvera.ssm.web.lambda.LambdaLink;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.lambda.LambdaRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.CssContentHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.HiddenField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Depends on chassisModel, JBOD_ACCESS and the onChassisChange hook from AbstractJBODPage; every
 * model here returns empty or null values while the chassis or its expander module is missing.
 */
public class ZoneConfigPage extends AbstractJBODPage {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ZoneConfigPage.class);

    /**
     * Maps a WidePort index 0 to 3 to the letter used in error messages, so any port index outside
     * 0 to 3 cannot be looked up here.
     */
    private static String[] PORT_NAME = new String[]{"A", "B", "C", "D"};

    /**
     * Bound to the drop-downs through property models. The getters overwrite these from
     * mZoneConfig on each read, while the setters store the submitted choice that onSaveEvent
     * reads directly.
     */
    private String portAZoneVal;
    private String portBZoneVal;
    private String portCZoneVal;
    private String portDZoneVal;

    /**
     * Shared working copy of the zone configuration. It starts empty, is replaced only when
     * zoneConfigModel loads with init false, and is edited in place by onSaveEvent before being
     * handed to the dialog.
     */
    private ZoneConfig mZoneConfig = new ZoneConfig();
    private Dialog modelDialog;

    /**
     * True until a load event runs with JBOD access; onChassisChange sets it back. While true,
     * zoneConfigModel yields an empty config and never calls JBODSystem.
     */
    private AtomicBoolean init = new AtomicBoolean(true);

    /**
     * Resolves to the chassis' first expander module, or null when there is no chassis or it has
     * no modules; the rest of the page works on this one module only.
     */
    private IModel<ExpanderModule> expModuleModel =
        LambdaModel.create((Serializable & ISerializableSupplier<ExpanderModule>) () -> {

            JBODChassis chassis = chassisModel.getObject();

            if (chassis == null) {
                return null;
            } else {
                return chassis.getExpanderModules().stream().findFirst().orElse(null);
            }

        });

    /**
     * The two empty-config branches return a fresh ZoneConfig without assigning mZoneConfig, so
     * mZoneConfig keeps its previous contents until a load with init false.
     */
    private IModel<ZoneConfig> zoneConfigModel =
        LambdaModel.createLoadable((Serializable & ISerializableSupplier<ZoneConfig>) () -> {

            ExpanderModule expModule = expModuleModel.getObject();

            if (expModule == null) {
                logger.debug("onConfigure expModule={}", expModuleModel.getObject());
                return new ZoneConfig();
            } else if (init.get()) {
                return new ZoneConfig();
            } else {
                // Storing the result in the field is what makes the loaded config visible to
                // fetchZone, fetchZoneName, collectZoneByPort and the save path.
                mZoneConfig = JBODSystem.getZoneConfig(expModule);
                return mZoneConfig;
            }
        });

    /**
     * Kept as fields so the reset links and onSaveEvent can read each zone's drive text after
     * construction.
     */
    private TextField<String> zoneADrives;
    private TextField<String> zoneBDrives;
    private TextField<String> zoneCDrives;
    private TextField<String> zoneDDrives;

    private FeedbackPanel feedbackPanel;

    /**
     * Builds the form, drop-downs, drive fields, reset links, save and remove actions, the drive
     * list views and the load behavior that fills them once the page is shown.
     */
    public ZoneConfigPage(PageParameters parameters) {
        super(parameters);

        // Rendering this hidden field pulls zoneConfigModel, which is how a repaint of the page
        // reloads the config once init is false.
        HiddenField hidden = new HiddenField<>("hidden", zoneConfigModel);
        hidden.setOutputMarkupId(true);
        add(hidden);

        Form<?> form = new Form<>("form");
        form.setMarkupId("zoningForm");

        feedbackPanel = new FeedbackPanel("feedback");
        feedbackPanel.setOutputMarkupId(true);
        form.add(feedbackPanel);

        // Each label reads the device on port 0 to 3 of the module through getPortConnected, so it
        // shows "Unplugged" until a module is present.
        Label portAConnectedd = new Label("portAConnected",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                getPortConnected(0)));
        portAConnectedd.setMarkupId("portAConnected");

        Label portBConnected = new Label("portBConnected",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                getPortConnected(1)));
        portBConnected.setMarkupId("portBConnected");

        Label portCConnected = new Label("portCConnected",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                getPortConnected(2)));
        portCConnected.setMarkupId("portCConnected");

        Label portDConnected = new Label("portDConnected",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                getPortConnected(3)));
        portDConnected.setMarkupId("portDConnected");

        form.add(portAConnectedd);
        form.add(portBConnected);
        form.add(portCConnected);
        form.add(portDConnected);

        // "UZ" is stored as the value and rendered as "Unlimited" by convertZoneName; A to D
        // render as "Zone 1" to "Zone 4".
        List<String> zoneNameList = Arrays.asList("A", "B", "C", "D", "UZ");

        DropDownChoice<String> portAZone = new DropDownChoice<>("portAZone",
            new PropertyModel<>(this, "portAZoneVal"), zoneNameList,
            LambdaRenderer.create((Serializable & ISerializableFunction<String, Object>) (x) ->
                convertZoneName(x)));
        portAZone.setMarkupId("portAZone");

        DropDownChoice<String> portBZone = new DropDownChoice<>("portBZone",
            new PropertyModel<>(this, "portBZoneVal"), zoneNameList,
            LambdaRenderer.create((Serializable & ISerializableFunction<String, Object>) (x) ->
                convertZoneName(x)));
        portBZone.setMarkupId("portBZone");

        DropDownChoice<String> portCZone = new DropDownChoice<>("portCZone",
            new PropertyModel<>(this, "portCZoneVal"), zoneNameList,
            LambdaRenderer.create((Serializable & ISerializableFunction<String, Object>) (x) ->
                convertZoneName(x)));
        portCZone.setMarkupId("portCZone");

        DropDownChoice<String> portDZone = new DropDownChoice<>("portDZone",
            new PropertyModel<>(this, "portDZoneVal"), zoneNameList,
            LambdaRenderer.create((Serializable & ISerializableFunction<String, Object>) (x) ->
                convertZoneName(x)));
        portDZone.setMarkupId("portDZone");

        form.add(portAZone);
        form.add(portBZone);
        form.add(portCZone);
        form.add(portDZone);

        // These models rebuild the range text from mZoneConfig through groupDriveBays, so they
        // show the saved zones, not what the user last typed.
        zoneADrives = new TextField<>("zoneADisks",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                groupDriveBays("A")));

        zoneBDrives = new TextField<>("zoneBDisks",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                groupDriveBays("B")));

        zoneCDrives = new TextField<>("zoneCDisks",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                groupDriveBays("C")));

        zoneDDrives = new TextField<>("zoneDDisks",
            LambdaModel.createLoadable((Serializable & ISerializableSupplier<String>) () ->
                groupDriveBays("D")));

        form.add(zoneADrives.setOutputMarkupId(true));
        form.add(zoneBDrives.setOutputMarkupId(true));
        form.add(zoneCDrives.setOutputMarkupId(true));
        form.add(zoneDDrives.setOutputMarkupId(true));

        // No form is submitted here, so the field's model still holds the text built from
        // mZoneConfig. The script resets the client input to that text and then clears and
        // reselects zone A's bays; if the config has no zones, fetchZone yields null and both
        // scripts are empty.
        form.add(new LambdaLink("resetZoneA",
            (Serializable & ISerializableConsumer<AjaxRequestTarget>)(target) -> {

                String hdText = zoneADrives.getModelObject();
                ZoneScript script = new ZoneScript(fetchZone("A"));
                target.appendJavaScript(script.setDriveScript(hdText) + script.getAll());
            }));

        form.add(new LambdaLink("resetZoneB",
            (Serializable & ISerializableConsumer<AjaxRequestTarget>)(target) -> {

                String hdText = zoneBDrives.getModelObject();
                ZoneScript script = new ZoneScript(fetchZone("B"));
                target.appendJavaScript(script.setDriveScript(hdText) + script.getAll());
            }));

        form.add(new LambdaLink("resetZoneC",
            (Serializable & ISerializableConsumer<AjaxRequestTarget>)(target) -> {

                String hdText = zoneCDrives.getModelObject();
                ZoneScript script = new ZoneScript(fetchZone("C"));
                target.appendJavaScript(script.setDriveScript(hdText) + script.getAll());
            }));

        form.add(new LambdaLink("resetZoneD",
            (Serializable & ISerializableConsumer<AjaxRequestTarget>)(target) -> {

                String hdText = zoneDDrives.getModelObject();
                ZoneScript script = new ZoneScript(fetchZone("D"));
                target.appendJavaScript(script.setDriveScript(hdText) + script.getAll());
            }));

        // Must run before the save and remove handlers can fire, because both open modelDialog.
        setupDialog();

        // Validation errors go to onErrorEvent, which only refreshes the feedback panel; a valid
        // submit runs onSaveEvent.
        LambdaButton saveBtn = (LambdaButton)
            new LambdaButton("save").onSubmit((Serializable &
                    ISerializableBiConsumer<AjaxRequestTarget, Form<?>>) (t, f) ->
                onSaveEvent(t, f))
                .onError((Serializable &
                    ISerializableBiConsumer<AjaxRequestTarget, Form<?>>) (t, f) ->
                    onErrorEvent(t, f));

        LambdaLink removeLink = new LambdaLink("remove",
            (Serializable & ISerializableConsumer<AjaxRequestTarget>)(target) -> {

                onRemoveZoneEvent(target);
            });

        form.add(removeLink);
        form.add(saveBtn);

        add(form);

        OverviewListView overviewListView = new OverviewListView(this);
        add(overviewListView);

        // One selectable drive list per zone, each with its own wicket id and label id derived
        // from the zone letter.
        add(new DriveBayListView("A", this));
        add(new DriveBayListView("B", this));
        add(new DriveBayListView("C", this));
        add(new DriveBayListView("D", this));

        // Runs once the page has loaded in the browser; only here is init cleared, so the first
        // render always shows an empty config.
        add(new LoadedEventBehavior((Serializable & ISerializableConsumer<AjaxRequestTarget>)
            (target) -> {

                // Without access the editing controls are disabled and a warning shown, and init
                // stays true, so no config is read from JBODSystem.
                if (!JBOD_ACCESS.get()) {
                    String warning =
                        new StringResourceModel("jbod.block")
                            .setDefaultValue("Please wait while another user completes"
                                + " zone editing and try again later.")
                            .getString();
                    saveBtn.setEnabled(false);
                    removeLink.setEnabled(false);
                    target.add(saveBtn, removeLink);

                    form.error(warning);
                    target.add(feedbackPanel);
                } else {
                    // Has to precede the zoneConfigModel read below; otherwise the loop would see
                    // the empty config returned while init is true.
                    init.set(false);

                    saveBtn.setEnabled(true);
                    removeLink.setEnabled(true);
                    target.add(hidden, form, saveBtn, removeLink);

                    // The client first sets itself up through loadZoneConfig(), then each zone's
                    // clear and select calls are appended in the order getZones returns them.
                    StringBuffer script = new StringBuffer();
                    script.append("loadZoneConfig();");

                    for (Zone zone : zoneConfigModel.getObject().getZones()) {
                        ZoneScript zoneScript = new ZoneScript(zone);
                        script.append(zoneScript.getAll());
                    }

                    target.appendJavaScript(script.toString());
                }
            }));

    }

    /**
     * The dialog hosts UpdateZonePanel for save, remove and the access warning; closing it
     * re-renders the whole page, so the labels, fields and hidden config are read again.
     */
    private void setupDialog() {

        add(modelDialog = new Dialog("modal"));

        modelDialog.setResizable(false);
        modelDialog.setMinWidth(520);
        modelDialog.setHeight(100);
        modelDialog.setMinHeight(100);

        modelDialog.setWindowClosedCallback(new Dialog.WindowClosedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClose(AjaxRequestTarget target) {

                ZoneConfigPage.logger.debug("onClose");

                // Switches the client loading indicator back on, which the save and remove
                // handlers turned off with disableLoading() when opening the dialog.
                target.appendJavaScript("enableLoading();");
                target.add(ZoneConfigPage.this);
            }
        });

    }

    /**
     * Adds jQuery UI from the web context plus this page's own script and stylesheet from its
     * package; the script provides loadZoneConfig, selectedHardDrives, clearZoneConfig and the
     * loading toggles called from here.
     */
    @Override
    public void renderHead(IHeaderResponse response) {
        super.renderHead(response);
        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference
            ("js/jquery-ui-1.12.1.js")));
        response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference
            (ZoneConfigPage.class, "zoneConfig.js")));
        response.render(CssContentHeaderItem.forReference(new PackageResourceReference
            (ZoneConfigPage.class, "zoneConfig.css")));
    }

    /**
     * Describes the device on the given port index: "Unplugged" when there is no module or nothing
     * attached, AOC with the WWN for an EndDevice, and Expander with the WWN for any other device.
     * The index is passed straight to getPorts().get, so it must be below the port count.
     */
    private String getPortConnected(int port) {

        ExpanderModule expModule = expModuleModel.getObject();

        if (expModule == null) {
            return "Unplugged";
        }

        WidePort widePort = expModule.getPorts().get(port);
        ISASDevice attachedDevice = widePort.getAttachedDevice();
        if (attachedDevice == null) {
            return "Unplugged";
        } else if (attachedDevice instanceof EndDevice) {
            return StringUtil.apendStrings("AOC (WWN:", attachedDevice.getWWN(), ")");
        } else {
            return StringUtil.apendStrings("Expander (WWN:" + attachedDevice.getWWN(), ")");
        }

    }

    /**
     * Compresses a zone's bay indexes into runs of consecutive numbers in list order. Trace for
     * [1, 2, 3, 5, 7, 8]: at 5 the run 1 to 3 closes and "1 - 3" is added; at 7 the run 5 to 5
     * closes and "5" is added by the single check; after the loop the open run gives "7 - 8", so
     * the result is "1 - 3, 5, 7 - 8". A lone index such as [4] skips the loop and gives "4"; a
     * missing zone or no bays gives "".
     */
    private String groupDriveBays(String name) {
        Zone zone = fetchZone(name) ;

        if (zone == null) {
            return "";
        }

        List<Integer> hardDrives = zone.getDriveBays().stream()
            .map(driveBay -> driveBay.getIndex())
            .collect(Collectors.toList());

        if (hardDrives.isEmpty()) {
            return "";
        }

        List<String> idStringList = new ArrayList<>();

        // Reused two-slot holder for the current run's first and last index; Arrays.asList allows
        // set but not add, which is all the loop needs.
        List<Integer> currentRangeList = Arrays.asList(0, 0);
        int startIndex = 0;
        int endIndex = 1;

        for (; endIndex < hardDrives.size(); endIndex++) {

            currentRangeList.set(0, hardDrives.get(startIndex));
            currentRangeList.set(1, hardDrives.get(endIndex));

            // A gap between the previous and current index closes the run that began at
            // startIndex. A run longer than one is emitted as "a - b" here, while a single-index
            // run is left to the equality check below.
            if (hardDrives.get(endIndex - 1) + 1 != hardDrives.get(endIndex)) {

                currentRangeList.set(0, hardDrives.get(startIndex));
                currentRangeList.set(1, hardDrives.get(endIndex - 1));

                if (currentRangeList.get(0) != currentRangeList.get(1)) {
                    idStringList.add(StringUtil.arrayToDelimitedString(
                        currentRangeList.toArray(new Integer[0]), " - "));
                }

                // The next run starts at the index that broke the sequence.
                startIndex = endIndex;
            }

            // Only true right after a gap closed a single-index run, which is added here as a bare
            // number.
            if (currentRangeList.get(0) == currentRangeList.get(1)) {
                idStringList.add(currentRangeList.get(0).toString());
            }
        }

        // The loop never emits the run still open when it ends, so it is written here. endIndex
        // equals the list size at this point.
        currentRangeList.set(0, hardDrives.get(startIndex));
        currentRangeList.set(1, hardDrives.get(endIndex - 1));

        if (currentRangeList.get(0) == currentRangeList.get(1)) {
            idStringList.add(currentRangeList.get(0).toString());
        } else {
            idStringList.add(StringUtil.arrayToDelimitedString(
                currentRangeList.toArray(new Integer[0]), " - "));
        }

        // For example ["1 - 3", "5"] becomes "1 - 3, 5".
        return StringUtil.arrayToDelimitedString(idStringList.toArray(new String[0]), ", ");
    }

    /**
     * Parses the user's text into bay index strings, for example "0-2, 5" into ["0", "1", "2",
     * "5"]. It returns an empty list for empty text. It returns null after posting an error and
     * refreshing the feedback panel for any bad part. Spaces are removed before parsing, and
     * duplicates are kept.
     */
    private List<String> splitDriveGroup(String zoneName, AjaxRequestTarget target, String idString) {

        if (Strings.isEmpty(idString)) {
            return Collections.emptyList();
        }

        List<String> ids = new ArrayList<>();

        // driveBayCount feeds the message text and bounds the accepted indexes, which the checks
        // below also keep within 0 to 59. The caller must ensure the expander module is not null.
        int driveBayCount = expModuleModel.getObject().getDriveBay().size();
        StringResourceModel modelDriveErrorMsg =
            new StringResourceModel("jbod.zone.drive.error", ZoneConfigPage.this)
                .setParameters(zoneName, driveBayCount - 1);
        StringResourceModel modelDriveRangeErrorMsg =
            new StringResourceModel("jbod.zone.drive.range.error", ZoneConfigPage.this)
                .setParameters(zoneName);

        // Groups are comma separated, and each group is either one index or a "start-end" range.
        String[] splitter = idString.split(",");

        List<String> groups = Arrays.asList(splitter);

        for (String group : groups) {
            String scrub = group.replace(" ", "");

            // Any group with a dash is treated as a range, so "-1" splits into "" and "1" and
            // fails parsing with the generic drive error.
            if (!scrub.contains("-")) {
                try {
                    int index = Integer.parseInt(scrub.trim());

                    // A single index must be at least 0 and below both 60 and the bay count; for
                    // 24 bays, "24" is rejected and "23" accepted.
                    if (index >= 0 && index < 60 && index < driveBayCount) {

                        ids.add(String.valueOf(index));
                    } else {
                        error(modelDriveErrorMsg.getString());

                        target.add(feedbackPanel);
                        return null;
                    }
                } catch (Exception ex) {
                    error(modelDriveErrorMsg.getString());

                    target.add(feedbackPanel);
                    return null;
                }
            } else {
                int start = 0;
                int end = 0;

                String[] element = scrub.split("-");

                // Anything other than exactly two parts, such as "1-2-3" or "5-", counts as a
                // malformed range.
                if (element.length != 2) {
                    error(modelDriveErrorMsg.getString());

                    target.add(feedbackPanel);
                    return null;
                } else {
                    try {
                        start = Integer.parseInt(element[0].trim());
                        end = Integer.parseInt(element[1].trim());
                        // Only the start is checked against 0 and only the end against the limits,
                        // since a start above the end is caught just below.
                        if (start < 0 || end >= 60 || end >= driveBayCount) {
                            error(modelDriveErrorMsg.getString());

                            target.add(feedbackPanel);
                            return null;
                        }

                        if (end >= start) {
                            for (int i = start; i <= end; i++) {
                                ids.add(String.valueOf(i));
                            }
                        } else {
                            // A reversed range such as "5-2" gets its own range message, not the
                            // generic drive message.
                            error(modelDriveRangeErrorMsg.getString());

                            target.add(feedbackPanel);
                            return null;
                        }
                    } catch (Exception ex) {
                        error(modelDriveErrorMsg.getString());

                        target.add(feedbackPanel);
                        return null;
                    }
                }
            }
        }

        return ids;
    }

    /**
     * Lists "Drive #n" labels in column order over 15 rows: row 0 gets 0, 15, 30, 45, then row 1
     * gets 1, 16, 31, 46, and so on. With no chassis or module it is empty.
     */
    private static class OverviewListView extends ListView<String> {

        private static final long serialVersionUID = 1L;

        public OverviewListView(ZoneConfigPage zcPage) {
            super("selectable-overview-listview",
                LambdaModel.createLoadable((Serializable & ISerializableSupplier<List<String>>)
                    () -> {
                        JBODChassis chassis = zcPage.chassisModel.getObject();
                        if (chassis != null && zcPage.expModuleModel.getObject() != null) {
                            List<String> disks = new ArrayList();
                            // Indexes step by 15 from each row start up to the module's bay count,
                            // so a count not divisible by 15 leaves later rows shorter.
                            int rowNumber = 15;
                            for (int row = 0; row < rowNumber; row++) {
                                for (int i = row;
                                     i < zcPage.expModuleModel.getObject().getDriveBay().size();
                                     i += rowNumber) {

                                    disks.add("Drive #" + i);
                                }
                            }

                            return disks;
                        }

                        return Collections.emptyList();
                    }
                ));
        }

        @Override
        protected void populateItem(ListItem<String> item) {

            String drive = item.getModelObject();
            Label driveLabel = new Label("drive-overview", drive);
            // "Drive #" is seven characters, so substring(7) is the bay number and "Drive #15"
            // gets the id "s15".
            driveLabel.setMarkupId(("s" + drive.substring(7)));

            item.add(driveLabel);
        }

    }

    /**
     * Same list and ordering as OverviewListView, repeated once per zone; only the wicket id of
     * the list and of its labels carries the zone letter.
     */
    private static class DriveBayListView extends ListView<String> {

        private static final long serialVersionUID = 1L;

        private String zoneName;

        public DriveBayListView(String zoneName, ZoneConfigPage zcPage) {
            super("selectable-" + zoneName.toLowerCase(Locale.ENGLISH) + "-listview",
                LambdaModel.createLoadable((Serializable & ISerializableSupplier<List<String>>)
                    () -> {
                        JBODChassis chassis = zcPage.chassisModel.getObject();
                        if (chassis != null && zcPage.expModuleModel.getObject() != null) {
                            List<String> disks = new ArrayList();
                            int rowNumber = 15;
                            for (int row = 0; row < rowNumber; row++) {
                                for (int i = row;
                                     i < zcPage.expModuleModel.getObject().getDriveBay().size();
                                     i += rowNumber) {

                                    disks.add("Drive #" + i);
                                }
                            }

                            return disks;
                        }

                        return Collections.emptyList();
                    }
                ));

            this.zoneName = zoneName;
        }

        @Override
        protected void populateItem(ListItem<String> item) {

            String drive = item.getModelObject();
            Label driveLabel = new Label("drive-" + zoneName.toLowerCase(Locale.ENGLISH), drive);
            // The label id is the bare bay number, for example "15" for "Drive #15".
            driveLabel.setMarkupId((drive.substring(7)));

            item.add(driveLabel);

        }

    }

    /**
     * Adds the port at portIndex to the list for the zone named by portZone in mZoneConfig,
     * creating the list on first use, so two ports set to zone B share one entry.
     */
    private void collectZoneByPort(String portZone, Map<Zone, List<WidePort>> portZoneMapping,
        List<WidePort> ports,
        int portIndex) {

        Zone selectedZone = mZoneConfig.getZone(portZone);
        if (portZoneMapping.containsKey(selectedZone)) {
            portZoneMapping.get(selectedZone).add(ports.get(portIndex));
        } else {
            List<WidePort> list = new ArrayList<>();
            list.add(ports.get(portIndex));

            portZoneMapping.put(selectedZone, list);
        }

    }

    /**
     * Returns null when mZoneConfig has no zones, which is the case before the first load, so
     * callers and ZoneScript must handle a null zone.
     */
    private Zone fetchZone(String zoneName) {
        ZoneConfig zc = mZoneConfig;
        if (zc.getZones().size() == 0) {
            return null;
        }

        return zc.getZone(zoneName);
    }

    /**
     * "UZ" gives "Unlimited". Any other name uses its first character minus 64, so "A" (65) gives
     * "Zone 1" and "D" (68) gives "Zone 4".
     */
    private String convertZoneName(String zoneName) {
        if (zoneName.equals("UZ")) {
            return "Unlimited";
        }

        // Stream.of on a char array yields a one-element stream holding the array itself, so c is
        // the whole array and c[0] is its first character.
        List<Integer> intList = Stream.of(zoneName.toCharArray())
            .map(c -> c[0] - 64)
            .collect(Collectors.toList());

        return StringUtil.apendStrings("Zone ", intList.get(0).toString());
    }

    /**
     * Groups ports with an attached device by that device's WWN and returns only the groups whose
     * ports are not all in the zone of the group's first port. Such a group always has at least
     * two ports, for example ports A and B to one device in zones A and B give that WWN mapped to
     * both ports.
     */
    private Map<String, List<WidePort>> checkPortZoneMapping(List<WidePort> ports) {
        Map<String, List<WidePort>> portMap = new HashMap<>();

        Map<String, List<WidePort>> portMapping = ports.stream()
            .filter(x -> x.getAttachedDevice() != null)
            .collect(
                Collectors.groupingBy(WidePort -> WidePort.getAttachedDevice().getWWN()));

        portMapping.keySet().forEach(wwn -> {
            Zone zone = mZoneConfig.getZone(portMapping.get(wwn).get(0));
            boolean result = portMapping.get(wwn).stream()
                .allMatch(port -> mZoneConfig.getZone(port).getName().equals(zone.getName()));
            if (!result) {
                portMap.put(wwn, portMapping.get(wwn));
            }
        });

        return portMap;
    }

    /**
     * Recomputes from mZoneConfig on every read, so the drop-down always shows the stored zone of
     * port 0, or no choice when none is found.
     */
    public String getPortAZoneVal() {
        portAZoneVal = fetchZoneName(0);
        return portAZoneVal;
    }

    public void setPortAZoneVal(String portAZoneVal) {
        this.portAZoneVal = portAZoneVal;
    }

    public String getPortBZoneVal() {
        portBZoneVal = fetchZoneName(1);
        return portBZoneVal;
    }

    public void setPortBZoneVal(String portBZoneVal) {
        this.portBZoneVal = portBZoneVal;
    }

    public String getPortCZoneVal() {
        portCZoneVal = fetchZoneName(2);
        return portCZoneVal;
    }

    public void setPortCZoneVal(String portCZoneVal) {
        this.portCZoneVal = portCZoneVal;
    }

    public String getPortDZoneVal() {
        portDZoneVal = fetchZoneName(3);
        return portDZoneVal;
    }

    public void setPortDZoneVal(String portDZoneVal) {
        this.portDZoneVal = portDZoneVal;
    }

    /**
     * Runs when form validation fails; it only repaints the feedback panel so the messages appear.
     */
    private void onErrorEvent(AjaxRequestTarget target, Form<?> form) {

        target.add(feedbackPanel);

    }

    /**
     * Validates the submitted ports and drive ranges, writes them into mZoneConfig and opens the
     * save dialog with that config. Any check that fails returns early with messages in the
     * feedback panel.
     */
    private void onSaveEvent(AjaxRequestTarget target, Form<?> form) {
        if (chassisModel.getObject() == null || expModuleModel.getObject() == null) {
            return;
        }

        // Without access, the dialog opens with a warning title and nothing is validated or
        // written.
        if (!JBOD_ACCESS.get()) {
            UpdateZonePanel uiControl = new UpdateZonePanel(modelDialog.getContentId(),
                modelDialog, chassisModel.getObject(), mZoneConfig);
            modelDialog.setTitle(new StringResourceModel("jbod.zone.warning", ZoneConfigPage.this)
                .setDefaultValue("Warning").getObject());
            modelDialog.setContent(uiControl);
            modelDialog.open(target);

            return;
        }

        String zoneADriveStr = zoneADrives.getModelObject();
        String zoneBDriveStr = zoneBDrives.getModelObject();
        String zoneCDriveStr = zoneCDrives.getModelObject();
        String zoneDDriveStr = zoneDDrives.getModelObject();

        logger.debug("portA={}", portAZoneVal);
        logger.debug("portB={}", portBZoneVal);
        logger.debug("portC={}", portCZoneVal);
        logger.debug("portD={}", portDZoneVal);
        logger.debug("zone1={}", zoneADriveStr);
        logger.debug("zone2={}", zoneBDriveStr);
        logger.debug("zone3={}", zoneCDriveStr);
        logger.debug("zone4={}", zoneDDriveStr);

        // All four fields are parsed before the null check, so errors in several zones are
        // reported together.
        List<String> zone1Drive = splitDriveGroup("Zone 1 Hard Drives", target, zoneADriveStr);
        List<String> zone2Drive = splitDriveGroup("Zone 2 Hard Drives", target, zoneBDriveStr);
        List<String> zone3Drive = splitDriveGroup("Zone 3 Hard Drives", target, zoneCDriveStr);
        List<String> zone4Drive = splitDriveGroup("Zone 4 Hard Drives", target, zoneDDriveStr);

        logger.debug("zone1 hd={}", zone1Drive);
        logger.debug("zone2 hd={}", zone2Drive);
        logger.debug("zone3 hd={}", zone3Drive);
        logger.debug("zone4 hd={}", zone4Drive);

        if (zone1Drive == null || zone2Drive == null || zone3Drive == null || zone4Drive == null) {
            return;
        }

        // Port selections come from the fields set by the drop-down setters on submit, not from
        // the getters that reread the config.
        List<WidePort> ports = expModuleModel.getObject().getPorts();
        Map<Zone, List<WidePort>> portZoneMapping = new HashMap<>();

        collectZoneByPort(portAZoneVal, portZoneMapping, ports, 0);
        collectZoneByPort(portBZoneVal, portZoneMapping, ports, 1);
        collectZoneByPort(portCZoneVal, portZoneMapping, ports, 2);
        collectZoneByPort(portDZoneVal, portZoneMapping, ports, 3);

        // Each zone's ports are replaced in mZoneConfig before the expander and shared-device
        // checks, so a rejected save still leaves the new port assignment there.
        mZoneConfig.getZones().forEach(zone -> {
            zone.removePorts(zone.getPorts().toArray(new WidePort[0]));

            if (portZoneMapping.get(zone) != null) {
                portZoneMapping.get(zone).stream()
                    .forEach(port -> zone.addPort(port));
            }
        });

        // Any port attached to an Expander must be in the unlimited zone "UZ"; one such port in
        // zone A rejects the save.
        boolean result = ports.stream()
            .filter(x -> x.getAttachedDevice() != null)
            .filter(x -> x.getAttachedDevice() instanceof Expander)
            .map(x -> mZoneConfig.getZone(x))
            .anyMatch(z -> !z.getName().equals("UZ"));

        if (result) {
            error(new StringResourceModel("jbod.zone.error.permission")
                .setDefaultValue("The ports connected to Expander, please select "
                    + "Unlimited as port permission.")
                .getString());
            target.add(feedbackPanel);

            return;
        }

        // Each listed device gets one message naming the first two of its ports, turned into
        // letters through PORT_NAME, for example "Port A" and "Port B".
        Map<String, List<WidePort>> portMapping = checkPortZoneMapping(ports);
        if (portMapping.keySet().size() > 0) {

            for (String wwn : portMapping.keySet()) {
                StringResourceModel modelPortMsg =
                    new StringResourceModel("jbod.zone.error.different.zone", ZoneConfigPage.this)
                        .setParameters("Port " + PORT_NAME[portMapping.get(wwn).get(0).getIndex()],
                            "Port " + PORT_NAME[portMapping.get(wwn).get(1).getIndex()]);
                error(modelPortMsg.getString());
                logger.debug(modelPortMsg.getString());
            }

            target.add(feedbackPanel);

            return;
        }

        // The index strings were already checked against the bay count, so each get below is in
        // range for the same module.
        Map<String, List<DriveBay>> driveBayZoneMapping = new HashMap<>();
        List<DriveBay> driveBays = expModuleModel.getObject().getDriveBay();

        driveBayZoneMapping.put("A", zone1Drive.stream()
            .map(sIndex -> driveBays.get(Integer.parseInt(sIndex))).collect(Collectors.toList()));
        driveBayZoneMapping.put("B", zone2Drive.stream()
            .map(sIndex -> driveBays.get(Integer.parseInt(sIndex))).collect(Collectors.toList()));
        driveBayZoneMapping.put("C", zone3Drive.stream()
            .map(sIndex -> driveBays.get(Integer.parseInt(sIndex))).collect(Collectors.toList()));
        driveBayZoneMapping.put("D", zone4Drive.stream()
            .map(sIndex -> driveBays.get(Integer.parseInt(sIndex))).collect(Collectors.toList()));

        // Zones are matched by name to the lists A to D; a zone with no entry, such as "UZ", ends
        // up with no drive bays.
        mZoneConfig.getZones().forEach(zone -> {
            zone.removeDriveBays(zone.getDriveBays().toArray(new DriveBay[0]));

            if (driveBayZoneMapping.get(zone.getName()) != null) {
                zone.addDriveBays(
                    driveBayZoneMapping.get(zone.getName()).toArray(new DriveBay[0]));
            }
        });

        target.add(feedbackPanel);

        // The dialog receives the edited mZoneConfig; applying it is left to UpdateZonePanel.
        UpdateZonePanel uiControl = new UpdateZonePanel(modelDialog.getContentId(),
            modelDialog, chassisModel.getObject(), mZoneConfig);
        modelDialog.setTitle(new StringResourceModel("jbod.save.zone", ZoneConfigPage.this)
            .setDefaultValue("Save zone configurations.").getObject());
        modelDialog.setContent(uiControl);
        modelDialog.open(target);

        // Turns off the client loading indicator while the dialog is open; the dialog's close
        // callback turns it back on.
        target.appendJavaScript("disableLoading();");
    }

    /**
     * Opens the dialog for removing the zoning, passing a null config to UpdateZonePanel, after
     * the same chassis, module and access checks as saving.
     */
    private void onRemoveZoneEvent(AjaxRequestTarget target) {
        if (chassisModel.getObject() == null || expModuleModel.getObject() == null) {
            return;
        }

        if (!JBOD_ACCESS.get()) {
            UpdateZonePanel uiControl = new UpdateZonePanel(modelDialog.getContentId(),
                modelDialog, chassisModel.getObject(), mZoneConfig);
            modelDialog.setTitle(new StringResourceModel("jbod.zone.warning", ZoneConfigPage.this)
                .setDefaultValue("Warning").getObject());
            modelDialog.setContent(uiControl);
            modelDialog.open(target);

            return;
        }

        UpdateZonePanel uiControl = new UpdateZonePanel(modelDialog.getContentId(),
            modelDialog, chassisModel.getObject(), null);
        modelDialog.setTitle(new StringResourceModel("jbod.remove.zone", ZoneConfigPage.this)
            .setDefaultValue("Remove zone configurations.").getObject());
        modelDialog.setContent(uiControl);
        modelDialog.open(target);

        target.appendJavaScript("disableLoading();");
    }

    /**
     * Returns the name of the zone holding the port at the given index in mZoneConfig, or null
     * when there is no module or the port is in no zone.
     */
    private String fetchZoneName(int index) {
        ExpanderModule expModule = expModuleModel.getObject();

        if (expModule == null) {
            return null;
        }

        WidePort port = expModule.getPorts().get(index);
        Zone zone = mZoneConfig.getZone(port);

        if (zone == null) {
            return null;
        } else {
            return zone.getName();
        }
    }

    /**
     * Builds client script calls for one zone, with the zone name lowercased into element ids.
     * Every method returns "" for a null zone, which fetchZone yields before the config is loaded.
     */
    private static class ZoneScript {
        private Zone zone;

        public ZoneScript(Zone zone) {
            this.zone = zone;
        }

        public String setDriveScript(String idString) {
            if (zone == null) {
                return "";
            }

            StringBuffer script = new StringBuffer();

            String zoneName = zone.getName().toLowerCase(Locale.ENGLISH);
            // escape the text so it stays inside the single-quoted JavaScript string
            String value = idString == null ? null
                : idString.replace("\\", "\\\\").replace("'", "\\'");
            // A null text is concatenated as the four letters null inside the quotes.
            script.append("$('#selectable-" + zoneName + "-ghd').val('" + value + "');");

            return script.toString();
        }

        /**
         * Marks the zone's bays as selected in its list, passing the id string that Zone builds
         * from its drive bays.
         */
        public String getSelScript() {
            if (zone == null) {
                return "";
            }

            StringBuffer script = new StringBuffer();

            String zoneName = zone.getName().toLowerCase(Locale.ENGLISH);
            script.append("selectedHardDrives(\"selectable-" + zoneName + "\",\""
                + zone.getDriveBayIdString() + "\", \"" + zoneName + "\");");

            return script.toString();
        }

        public String getClearScript() {
            if (zone == null) {
                return "";
            }

            StringBuffer script = new StringBuffer();

            String zoneName = zone.getName().toLowerCase(Locale.ENGLISH);
            script.append("clearZoneConfig(\"selectable-" + zoneName + "\",\"" + zoneName + "\");");

            return script.toString();
        }

        /**
         * Clears the zone's selection first and then reselects, so the client shows exactly the
         * zone's current bays.
         */
        public String getAll() {
            if (zone == null) {
                return "";
            }
            StringBuffer script = new StringBuffer();

            script.append(getClearScript()).append(getSelScript());

            return script.toString();
        }
    }

    /**
     * Makes zoneConfigModel return an empty config again until the next load event reads the new
     * chassis' zoning.
     */
    @Override
    protected void onChassisChange(AjaxRequestTarget target) {
        init.set(true);
    }

}
