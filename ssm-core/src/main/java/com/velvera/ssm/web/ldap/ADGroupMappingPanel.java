/*
 * Edits and applies the mapping from remote directory names to the local administrator, operator
 * and user roles. Each time the form configures, it loads the role-mapping properties into mProp.
 * Three text areas read and write one key each in mProp. The apply button turns every key's comma
 * list into RemoteRoleMapping objects and passes them to the update interactor. The check-user
 * button opens the layout dialog with a CheckUserPanel set to the AD type and given the same
 * mProp.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FormModificationJSCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.usecase.directoryservice.RemoteRoleMapping;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInput;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingInteractor;
import com.velvera.ssm.usecase.directoryservice.updateadgroupmapping.UpdateAdGroupMappingOutput;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;

import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ADGroupMappingPanel extends PanePanel {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(LdapConfigurationPanel.class);

    // split ',' without char '\' in prior
    private static final String COMMA_NOT_ESCAPED = "(?<!\\\\),";

    /**
     * Shared by the text-area models, both buttons and the mapping conversion, so all of them see
     * the same in-memory values.
     */
    private Properties mProp;

    @SpringBean(name = "updateAdGroupMappingInteractor")
    private UpdateAdGroupMappingInteractor updateAdGroupMappingInteractor;

    public ADGroupMappingPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        add(new RoleMappingForm("roleMappingForm"));
    }


    /**
     * <p>
     * Role mapping form.
     * </p>
     * 
     */
    public final class RoleMappingForm extends Form<Void>{
        private static final long serialVersionUID = 1L;

        @Override
        protected void onConfigure() {
            super.onConfigure();
            // Runs on every configure, so mProp is replaced with what FileUtil.getProperties
            // returns for the role-mapping config before the text areas load from it.
            mProp = FileUtil.getProperties(SpringPropConst.ROLE_MAPPING_CONFIG);
            // The form must sit inside an AbstractListPanel that has a child with the id "toggle";
            // the behavior below is wired to that component and to the layout's dialog.
            Component toggle = findParent(AbstractListPanel.class).get("toggle");
            // onConfigure can run many times, and this check keeps the modification-check behavior
            // from being attached more than once.
            if (getBehaviors(FormModificationJSCheckBehavior.class).isEmpty()) {
                add(new FormModificationJSCheckBehavior(toggle, mLayout.getDialog()));
            }
        }


        public RoleMappingForm(String id) {
            super(id);

            // Each text area binds one property key through an inline model, and the operator and
            // user areas below follow the same pattern with their own keys.
            TextArea<String> adminTextArea = new TextArea<String>("adminTextArea",
                    new LoadableDetachableModel<String>() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected String load() {
                            return mProp.getProperty("ad.mapping.admin");
                        }

                        @Override
                        public void setObject(String object) {
                            // A cleared field submits null, and Properties rejects null values, so
                            // null is stored as an empty string; getRoleMappings then yields no
                            // mappings for that role.
                            mProp.setProperty("ad.mapping.admin", object == null ? "" : object);
                        }
                    });
            add(adminTextArea);

            TextArea<String> operatorTextArea = new TextArea<String>("operatorTextArea",
                    new LoadableDetachableModel<String>() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected String load() {
                            return mProp.getProperty("ad.mapping.operator");
                        }

                        @Override
                        public void setObject(String object) {
                            mProp.setProperty("ad.mapping.operator", object == null ? "" : object);
                        }
                    });
            add(operatorTextArea);


            TextArea<String> userTextArea = new TextArea<String>("userTextArea", new LoadableDetachableModel<String>() {
                private static final long serialVersionUID = 1L;

                @Override
                protected String load() {
                    return mProp.getProperty("ad.mapping.user");
                }

                @Override
                public void setObject(String object) {
                    mProp.setProperty("ad.mapping.user", object == null ? "" : object);
                }
            });
            add(userTextArea);


            AjaxButton applyMapping = new AjaxButton("applyMapping") {
                private static final long serialVersionUID = 1L;

                // Wicket has already pushed the text-area values into mProp through the models'
                // setObject before onSubmit runs, so the input reflects what the user typed. mProp
                // is logged on both success and failure.
                protected void onSubmit(AjaxRequestTarget aTarget) {
                    try {
                        final UpdateAdGroupMappingInput input = generateUpdateGroupMappingInput(mProp);
                        updateAdGroupMappingInteractor.execute(input, UpdateAdGroupMappingOutput.NO_OUTPUT);
                        String msg = getLocalizer().getString("admin.ldap.GroupMappingPanel.msg.apply.success",
                                ADGroupMappingPanel.this);
                        aTarget.appendJavaScript("alert('" + msg + "');");
                        aTarget.appendJavaScript("$.ajaxBlock.clear();");
                    } catch (Exception e) {
                        String msg = getLocalizer().getString("admin.ldap.GroupMappingPanel.msg.apply.err",
                                ADGroupMappingPanel.this);
                        aTarget.appendJavaScript("alert('" + msg + "');");
                        logger.error("Save AD Group info failed:", e);
                    }
                    logger.info("Update AD role mapping. \n{}", mProp);
                }
            };
            add(applyMapping);
            add(new NewButtonStyle(applyMapping));

            AjaxButton checkUser = new AjaxButton("checkUser") {
                private static final long serialVersionUID = 1L;

                protected void onSubmit(AjaxRequestTarget aTarget) {
                    Dialog dialog = mLayout.getDialog();
                    // Gets the current mProp, including any edits from this form that are not yet
                    // applied.
                    CheckUserPanel checkUserPanel = new CheckUserPanel(dialog.getContentId(), mProp, mLayout);
                    checkUserPanel.setType(ILDAPConfig.LDAPType.AD);
                    // Falls back to "Test Search Options" when the localization key has no entry.
                    dialog.setTitle(getString("admin.ldap.CheckUserPanel.checkUser", null, "Test Search Options"));
                    dialog.setContent(checkUserPanel);
                    // Width is fixed at 450 and also set as the minimum. Height grows with content
                    // up to 250.
                    dialog.setWidth(450);
                    dialog.setMaxHeight(250);
                    dialog.setAutoHeight(true);
                    dialog.setMinWidth(450);
                    dialog.setShowCloseButton(true);
                    dialog.setCloseOnEscape(true);
                    dialog.setResizable(true);
                    dialog.open(aTarget);
                }
            };
            add(checkUser);
        }
        
        
        private UpdateAdGroupMappingInput generateUpdateGroupMappingInput(Properties roleMappingProps) {
            UpdateAdGroupMappingInput input = new UpdateAdGroupMappingInput();
            input.setRemoteRoleMapping(genRemoteRoleMappings(roleMappingProps));
            return input;
        }

        /**
         * The result lists administrator mappings first, then operator, then user, each in the
         * order the names appear in its property.
         */
        private List<RemoteRoleMapping> genRemoteRoleMappings(Properties roleMappingProps) {
            String adminRoleMapping = roleMappingProps.getProperty("ad.mapping.admin");
            String operatorMapping = roleMappingProps.getProperty("ad.mapping.operator");
            String userMapping = roleMappingProps.getProperty("ad.mapping.user");

            List<RemoteRoleMapping> adminMappingList = getRoleMappings(adminRoleMapping, RoleEnum.ADMINISTRATOR);
            List<RemoteRoleMapping> operatorMappingList = getRoleMappings(operatorMapping, RoleEnum.OPERATOR);
            List<RemoteRoleMapping> userMappingList = getRoleMappings(userMapping, RoleEnum.USER);

            return Stream.of(adminMappingList, operatorMappingList, userMappingList).flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }

        private List<RemoteRoleMapping> getRoleMappings(String roleMapping, RoleEnum roleEnum) {
            // Empty pieces from leading or doubled commas are dropped, and split already drops
            // trailing empty strings. For example, ",grpA,,grpB\,x" gives "grpA" and "grpB\,x",
            // both mapped to the administrator role's display name. Whitespace is not trimmed, so
            // "a, b" yields " b".
            return Stream.of(roleMapping.split(COMMA_NOT_ESCAPED)).filter(i -> !i.isEmpty()).map((String i) -> {
                final RemoteRoleMapping mapping = new RemoteRoleMapping();
                mapping.setLocalUserRole(roleEnum.getDisplayName());
                mapping.setRemoteUser(i);
                return mapping;
            }).collect(Collectors.toList());
        }
    }


    @Override
    public PaneEnum[] getHiddenPane() {
        // Only the master pane stays visible while mappings are edited.
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
    }
}
