/*
 * Form panel for a scheduled task's name, command type, enabled flag and the chosen type's
 * parameters. Types come from the repository, filtered by TypeIDUtil. Picking one writes its id
 * and localized command name into the view model, and an Ajax update swaps the parameter rows
 * inside paramContainer. Each row is a text or password fragment bound to an entry of argsData,
 * which is the view model's own params map when that map exists. A validator added to the
 * enclosing form reports an error when no command is chosen.
 */
package com.velvera.ssm.web.task.management;

import com.velvera.ssm.domain.tasks.scheduler.SupportedType;
import com.velvera.ssm.domain.tasks.scheduler.SupportedTypeParam;
import com.velvera.ssm.repository.tasks.scheduler.SupportedTypeRepository;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.behavior.TooltipBehavior;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.model.BooleanConvertModel;
import com.velvera.ssm.web.model.PasswordMapModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LambdaModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converter.AbstractConverter;
import org.apache.wicket.util.convert.converter.BooleanConverter;
import org.apache.wicket.util.string.StringValueConversionException;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.validator.StringValidator;
import org.danekja.java.util.function.serializable.SerializableConsumer;
import org.danekja.java.util.function.serializable.SerializableSupplier;

public class ScheduledCommandPanel extends AbstractSSMPanel {

    /**
     * Written into the BmcID parameter when the row is rendered without a value.
     */
    private static final String DEFUALT_BMC_ID = "ADMIN";
    private static final String BMC_ID = "BmcID";
    private static final String COMMAND_REQUIRED = "ScheduledTaskViewModel.command.required";
    private static final long serialVersionUID = 1L;

    @SpringBean
    private SupportedTypeRepository supportedTypeRepository;

    private ScheduledTaskViewModel scheduledTaskViewModel;

    /**
     * Parameter values keyed by parameter name. When the view model has params, this becomes that
     * same map object, so values entered in the rows land in the view model.
     */
    private Map<Object, Object> argsData = new LinkedHashMap<Object, Object>();
    private ListView<SupportedTypeParam> listView;
    /**
     * Rows currently shown. The list view reads this through the "list" property, and the
     * drop-down's change handler replaces it.
     */
    private List<SupportedTypeParam> supportedTypeParams = new ArrayList<>();

    private WebMarkupContainer paramContainer;

    /**
     * Maps a parameter's data type name to the Java type set on its field; getType falls back to
     * String for unknown names.
     */
    private static Map<String, Class<?>> parameterClassMap = new HashMap<>();

    static {
        parameterClassMap.put("String", String.class);
        parameterClassMap.put("Integer", Integer.class);
        parameterClassMap.put("Boolean", Boolean.class);
    }

    /**
     * getList and setList back the PropertyModel "list", so every render of the list view sees
     * whichever list is current.
     */
    public List<SupportedTypeParam> getList() {
        return supportedTypeParams;
    }

    public void setList(List<SupportedTypeParam> aList) {
        supportedTypeParams = aList;
    }

    /**
     * Keeps only the types whose id TypeIDUtil reports as supported.
     */
    private static List<SupportedType> filterNotSupportType(List<SupportedType> types) {
        return types.stream().filter(type -> {
            String typeId = type.getTypeId();
            return TypeIDUtil.isSupportedType(typeId);
        }).collect(Collectors.toList());
    }

    public ScheduledCommandPanel(String aId, IModel<ScheduledTaskViewModel> aModel, ILayoutPage aLayout,
                                 final Form<ScheduledTaskViewModel> form) {
        super(aId, aModel, aLayout);

        scheduledTaskViewModel = aModel.getObject();

        if (scheduledTaskViewModel.getParams() != null) {
            argsData = scheduledTaskViewModel.getParams();
        }

        // When a type is already set, its parameters are loaded so the rows appear before any
        // drop-down change.
        if (scheduledTaskViewModel.getTypeId() != null) {
            supportedTypeParams = supportedTypeRepository.findById(scheduledTaskViewModel.getTypeId()).getParams();
        }

        // Name
        TextField<String> scheduleName = new TextField<String>("ScheduledTaskViewModel.name",
                new PropertyModel<>(scheduledTaskViewModel, "name"));
        // The name is required and limited to 250 characters.
        scheduleName.add(StringValidator.maximumLength(250));
        scheduleName.setRequired(true);
        scheduleName.setLabel(new StringResourceModel("ScheduledTaskViewModel.name"));
        add(scheduleName);

        // Command
        List<SupportedType> types = supportedTypeRepository.findAll();
        List<SupportedType> supportedType = filterNotSupportType(types);

        // The getter returns the filtered type whose id equals the view model's type id, or null
        // when none matches. The setter writes the id and a localized command name, using the key
        // itself when no resource exists. Clearing the choice sets both to null.
        IModel<SupportedType> typeModel = LambdaModel.of(
                (SerializableSupplier<SupportedType> & Serializable) () -> {
                    Optional<SupportedType> optType = supportedType.stream().filter(
                            type -> type.getTypeId().equals(scheduledTaskViewModel.getTypeId())).findFirst();
                    return optType.orElse(null);
                }, (SerializableConsumer<SupportedType> & Serializable) type -> {
                    if (type == null) {
                        scheduledTaskViewModel.setTypeId(null);
                        scheduledTaskViewModel.setCommand(null);
                    } else {
                        scheduledTaskViewModel.setTypeId(type.getTypeId());

                        String i18nKey = TypeIDUtil.getKey(type.getTypeId());
                        scheduledTaskViewModel.setCommand(getString(i18nKey, null, i18nKey));
                    }
                });

        // The container outputs a markup id so the Ajax change handler can re-render it along with
        // the list view.
        paramContainer = new WebMarkupContainer("param");
        paramContainer.setOutputMarkupId(true);
        add(paramContainer);

        final DropDownChoice<SupportedType> command = new DropDownChoice<SupportedType>(
                "ScheduledTaskViewModel.typeId", typeModel, supportedType) {
            private static final long serialVersionUID = 1L;

            // The type can be chosen only while the setting id equals "NEW_SETTING_ID". For any
            // other setting the drop-down is disabled.
            @Override
            public boolean isEnabled() {
                return scheduledTaskViewModel.getSettingId().equals("NEW_SETTING_ID");
            }
        };

        ChoiceRenderer<SupportedType> renderer = new ChoiceRenderer<SupportedType>() {

            private static final long serialVersionUID = 1L;

            // Shows the localized text for the type's key, falling back to the raw type id.
            @Override
            public Object getDisplayValue(SupportedType object) {
                String typeId = object.getTypeId();
                return getString(TypeIDUtil.getKey(typeId), null, typeId);
            }

        };
        command.setChoiceRenderer(renderer);
        // Allows an empty choice; the form validator below then reports COMMAND_REQUIRED.
        command.setNullValid(true);
        // By the time onUpdate runs, the drop-down's model, and through it the view model, already
        // holds the new choice. argsData is not cleared, so values for the previous type's
        // parameters stay in the map.
        command.add(new AjaxFormComponentUpdatingBehavior("change") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                SupportedType type = command.getModelObject();
                if (type == null) {
                    supportedTypeParams = Collections.emptyList();
                } else {
                    supportedTypeParams = type.getParams();
                }
                target.add(paramContainer);
            }
        });

        add(command);

        // Enable
        CheckBox enabled = new CheckBox("ScheduledTaskViewModel.isEnabled",
                new BooleanConvertModel(scheduledTaskViewModel, "enabled"));
        enabled.setOutputMarkupId(true);
        // Replaces Wicket's generated id with the fixed markup id "enabled".
        enabled.setMarkupId("enabled");
        add(enabled);

        // Argument(s)
        listView = new ListView<SupportedTypeParam>("listView", new PropertyModel<>(this, "list")) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<SupportedTypeParam> aItem) {

                final SupportedTypeParam supportedTypeParam = aItem.getModelObject();

                // Use 'ADMIN' as the BMC ID when the parameter has no value.
                IModel<String> model = new PasswordMapModel<>(argsData, supportedTypeParam.getParameter());
                // The default is written through the row's model during rendering, before the user
                // edits anything.
                if (supportedTypeParam.getParameter().equals(BMC_ID) && model.getObject() == null) {
                    model.setObject(DEFUALT_BMC_ID);
                }

                AbstractTextFrag inputArea;
                // The "Password" data type gets the password fragment, and every other type gets
                // the text fragment. The view model's type id is passed so the fragment can build
                // its resource keys.
                if (supportedTypeParam.getDataType().equals("Password")) {
                    inputArea = new PasswordFrag("inputArea", model, supportedTypeParam,
                            scheduledTaskViewModel.getTypeId());
                } else {
                    inputArea = new TextFrag("inputArea", model, supportedTypeParam,
                            scheduledTaskViewModel.getTypeId());
                }
                aItem.add(inputArea);
            }
        };

        paramContainer.add(listView);

        // With no dependent components listed, Wicket does not skip this validator because other
        // fields have errors.
        form.add(new AbstractFormValidator() {

            private static final long serialVersionUID = 1L;

            @Override
            public void validate(Form<?> aForm) {

                if (command.getModelObject() == null) {
                    error(command, COMMAND_REQUIRED);
                }

            }

            @Override
            public FormComponent<?>[] getDependentFormComponents() {
                return new FormComponent[0];
            }

        });
    }

    /**
     * Returns a copy in insertion order, so changes made by the caller do not reach the panel's
     * map.
     */
    public Map<Object, Object> getArgsData() {
        return new LinkedHashMap<Object, Object>(argsData);
    }

    /**
     * Builds one parameter row: a required marker, a label, the input field and an optional
     * tooltip. createTextField is called from this constructor, so subclass versions must rely
     * only on their arguments.
     */
    abstract class AbstractTextFrag extends Fragment {
        private static final long serialVersionUID = 1L;

        public AbstractTextFrag(String id, String markupId, IModel<String> model,
                                SupportedTypeParam param, String typeId) {
            super(id, markupId, ScheduledCommandPanel.this);

            WebMarkupContainer required = new WebMarkupContainer("required");
            add(required);

            String cmdResKey = TypeIDUtil.getParamKey(typeId, param.getParameter());
            // The label text comes from a per-type, per-parameter key. The field reuses it as its
            // label in validation messages.
            IModel<String> labelTextModel = new StringResourceModel(cmdResKey);
            Label label = new Label("field", labelTextModel);

            add(label);

            TextField<String> argText = createTextField(model, param);

            // Decided after the field is created, so it reflects the required flag the subclass
            // set.
            required.setVisible(argText.isRequired());

            add(argText);
            argText.setLabel(labelTextModel);

            // Sets the field's type from the data type, so "Integer" converts input as an Integer.
            // "Boolean" requests the BooleanConverter that TextFrag replaces.
            argText.setType(getType(param.getDataType()));

            label.add(new AttributeAppender("for", argText.getMarkupId()));

            String hinti18nKey = TypeIDUtil.getParamHintKey(typeId, param.getParameter());
            // The empty default means a tooltip is added only when a non-empty hint resource
            // exists.
            String hinti18nValue = new StringResourceModel(hinti18nKey).setDefaultValue("").getString();

            if (!hinti18nValue.equals("")) {
                TooltipBehavior behavior = new TooltipBehavior(hinti18nValue);
                argText.add(behavior);
            }

        }

        protected abstract TextField<String> createTextField(IModel<String> model, SupportedTypeParam param);

        protected Class<?> getType(String dataType) {
            return parameterClassMap.getOrDefault(dataType, String.class);
        }
    }

    class TextFrag extends AbstractTextFrag {
        private static final long serialVersionUID = 1L;

        public TextFrag(String id, IModel<String> model, SupportedTypeParam param, String typeId) {
            super(id, "textFrag", model, param, typeId);
        }

        @Override
        protected TextField<String> createTextField(IModel<String> model, SupportedTypeParam param) {
            final TextField<String> textField = new TextField<String>("SupportedTypeParam.value", model) {

                private static final long serialVersionUID = 1L;

                @Override
                @SuppressWarnings("unchecked")
                public <C> IConverter<C> getConverter(Class<C> type) {
                    IConverter<C> converter = super.getConverter(type);
                    if (converter instanceof BooleanConverter) {
                        IConverter<String> yesNoConverter = new YesNoConverter();
                        return (IConverter<C>) yesNoConverter;
                    } else {
                        return converter;
                    }
                }
            };
            // Required only when the parameter definition says so.
            textField.setRequired(param.isRequired());
            return textField;
        }
    }

    class PasswordFrag extends AbstractTextFrag {
        private static final long serialVersionUID = 1L;

        public PasswordFrag(String id, IModel<String> model, SupportedTypeParam param, String typeId) {
            super(id, "passwordFrag", model, param, typeId);
        }

        @Override
        protected TextField<String> createTextField(IModel<String> model, SupportedTypeParam param) {
            TextField<String> field = new PasswordTextFieldExt("SupportedTypeParam.value", model) {
                private static final long serialVersionUID = 1L;
            };
            field.add(new PreventSavePasswordBehavior());
            return field;
        }
    }


    /**
     * Turns input that Strings.toBoolean reads as true into "yes" and all other readable input
     * into "no". Input it cannot parse raises a conversion error naming the value.
     */
    static class YesNoConverter extends AbstractConverter<String> {
        private static final String NO = "no";
        private static final String YES = "yes";
        private static final long serialVersionUID = 1L;

        @Override
        public String convertToObject(String value, Locale locale) {
            try {
                return Strings.toBoolean(value) ? YES : NO;
            } catch (StringValueConversionException e) {
                throw newConversionException("Cannot convert '" + value + "' to Boolean", value, locale);
            }
        }

        @Override
        protected Class<String> getTargetType() {
            return String.class;
        }
    }
}
