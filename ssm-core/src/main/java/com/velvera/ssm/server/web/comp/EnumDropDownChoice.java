/*
 * A Wicket drop-down whose model and choices are Integer values computed from enum constants, each
 * shown through a renderer built for the enum type. Every constructor passes its arguments on to
 * the four-argument one. That constructor picks the renderer, then converts each constant through
 * convertObject into the choice list.
 */
package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.server.web.util.EnumUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.model.IModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumDropDownChoice extends DropDownChoice<Integer> {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(EnumDropDownChoice.class);

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            List<S> enumList) {
        this(aId, null, enumList, null);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            List<S> enumList, Class<S> aClass) {
        this(aId, null, enumList, aClass);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            S[] enums) {
        this(aId, null, Arrays.asList(enums), null);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            S[] enums, Class<S> aClass) {
        this(aId, null, Arrays.asList(enums), aClass);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            IModel<Integer> aModel, S[] enums) {
        this(aId, aModel, Arrays.asList(enums), null);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            Class<S> aClass) {
        // Uses every constant of the enum class, in declaration order, as the choice list.
        this(aId, null, Arrays.asList(aClass.getEnumConstants()), aClass);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            IModel<Integer> aModel, Class<S> aClass) {
        this(aId, aModel, Arrays.asList(aClass.getEnumConstants()), aClass);
    }

    public <S extends Enum<S>> EnumDropDownChoice(String aId,
            IModel<Integer> aModel, List<S> enumList, Class<S> aClass) {

        super(aId);
        setModel(aModel);
        IChoiceRenderer<Integer> renderer = null;
        // An explicit class wins even over the list's own elements; otherwise the type is taken
        // from the first list element. An empty list falls back to a plain ChoiceRenderer, since
        // there is no constant to take the type from.
        if (aClass != null) {
            renderer = new SSMEnumChoiceRenderer<>(aClass);
        } else {
            logger.debug("enumList={}", enumList);
            if (enumList.size() > 0) {
                // getDeclaringClass rather than getClass, so constants with their own bodies still
                // yield the enum type.
                renderer = new SSMEnumChoiceRenderer<>(enumList.get(0).getDeclaringClass());
            }
            if (enumList.size() == 0) {
                renderer = new ChoiceRenderer<Integer>();
            }
        }
        setChoiceRenderer(renderer);
        ArrayList<Integer> choices = new ArrayList<Integer>();
        // Each list element adds one choice in list order, so a repeated constant appears twice.
        for (S enumm : enumList) {
            choices.add(convertObject(enumm));
        }
        this.setChoices(choices);
    }

    /**
     * Hook that turns a constant into its Integer choice. It runs during construction, so an
     * override must not rely on subclass fields set in the subclass constructor.
     */
    protected <S extends Enum<S>> Integer convertObject(S enumm) {
        return EnumUtils.getEnumIndex(enumm);
    }
}
