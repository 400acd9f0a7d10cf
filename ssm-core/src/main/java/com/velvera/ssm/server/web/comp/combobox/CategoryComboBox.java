/*
 * Panel that pairs two ComboBox fields, a category box and an item box, over one SelectOption
 * model. The category box lists options from a select model or a shared model. The item box lists
 * only the options from that same list whose category matches the current selection. Both boxes
 * read and write through lambda models: choosing a category rewrites the option's category and
 * clears its label and value, and choosing an item replaces the option with a copy of the matching
 * entry. The category box is linked to the item box so its client script knows which box follows
 * it.
 */
package com.velvera.ssm.server.web.comp.combobox;

import com.velvera.ssm.web.lambda.ISerializableConsumer;
import com.velvera.ssm.web.lambda.LambdaModel;
import com.velvera.ssm.web.util.SelectOption;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryComboBox extends Panel
{
    /** Version ID. */
    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(CategoryComboBox.class);

    private Integer categoryWidth;
    private Integer itemWidth;
    
    /**
     * Holds the selected option; it is null until a category or item is chosen. Both boxes' lambda
     * models share it.
     */
    private IModel<SelectOption> model;

    private ComboBox categoryComboBox;
    private ComboBox itemComboBox;

    
    /**
     * Constructor.
     *
     * @param aId id
     * @param aSelectsModel selects model
     */
    public CategoryComboBox(String aId, IModel<List<SelectOption>> aSelectsModel)
    {
        // The model starts empty; setCategoryValue creates the option on the first category
        // change.
        this(aId, Model.of(), aSelectsModel);
    }

    public CategoryComboBox(String aId, ComboBoxSharedModel aSharedModel)
    {
        // Starts with an empty selection and takes its options from the shared model.
        this(aId, Model.of(), aSharedModel);
    }

    public CategoryComboBox(String aId, IModel<SelectOption> aModel, ComboBoxSharedModel aSharedModel)
    {
        this(aId, aModel, null, aSharedModel);
    }

    /**
     * Constructor.
     *
     * @param aId id
     * @param aModel model for selected option
     * @param aSelectsModel selects model
     */
    public CategoryComboBox(String aId, IModel<SelectOption> aModel, IModel<List<SelectOption>> aSelectsModel)
    {
        this(aId, aModel, aSelectsModel, null);
    }

    private CategoryComboBox(String aId, IModel<SelectOption> aModel, IModel<List<SelectOption>> aSelectsModel, ComboBoxSharedModel aSharedModel)
    {
        super(aId, aModel);

        // At least one options source is required; when both are given, the shared model wins in
        // createCategoryComboBox.
        if (aSelectsModel == null && aSharedModel == null)
        {
            throw new IllegalArgumentException("aSelectsModel and aSharedModel can't be null.");
        }

        model = aModel;

        IModel<String> categoryModel = LambdaModel.create(this::fetchCategoryValue, this::setCategoryValue);
        categoryComboBox = createCategoryComboBox(categoryModel, aSelectsModel, aSharedModel);

        IModel<String> itemModel = LambdaModel.create(this::fetchItemValue, this::setItemValue);
        IModel<List<SelectOption>> itemSelectModel = LambdaModel.create(this::fetchItemSelects);
        // Category labels are hidden in the item list because all of its entries share the
        // selected category.
        itemComboBox = new ComboBox("itemComboBox", itemModel, itemSelectModel).
                        setShowCategoryLabel(false);

        // Lets the category box's client script name the item box that depends on it.
        categoryComboBox.setSubComboBox(itemComboBox);

        add(categoryComboBox);
        add(itemComboBox);
    }

    /**
     * Filters the category box's full list to the selected category. For example, with category A
     * and options (x, 1, A) and (y, 2, B), only (x, 1, A) is returned. With no selection the list
     * is empty.
     */
    private List<SelectOption> fetchItemSelects()
    {
        SelectOption item = model.getObject();
        if (item == null)
        {
            return Collections.emptyList();
        }

        List<SelectOption> selects = categoryComboBox.getSelectModel().getObject();
        return selects.stream().filter(so -> so.getCategory().equals(item.getCategory())).collect(Collectors.toList());
    }

    private String fetchCategoryValue()
    {
        SelectOption item = model.getObject();
        if (item == null)
        {
            return null;
        }
        return item.getCategory();
    }

    private ComboBox createCategoryComboBox(IModel<String> aCategoryModel,
            IModel<List<SelectOption>> selectModel, ComboBoxSharedModel sharedModel)
    {
        // The shared model takes priority; the null return is reached only when both sources are
        // null, which the constructor rejects.
        if (sharedModel != null)
        {
            return new ComboBox("categoryComboBox", aCategoryModel, sharedModel);
        }
        else if (selectModel != null)
        {
            return new ComboBox("categoryComboBox", aCategoryModel, selectModel);
        }

        return null;
    }

    private String fetchItemValue()
    {
        SelectOption item = model.getObject();
        if (item == null)
        {
            return null;
        }
        return item.getValue();
    }

    /**
     * Set category value.
     *
     * @param categoryValue category value
     */
    private void setCategoryValue(String categoryValue)
    {
        // The current option is changed in place. Label and value are cleared so the previous item
        // does not stay paired with the new category. An empty model gets a new option.
        SelectOption option = model.getObject();
        if (option == null)
        {
            option = new SelectOption("", "", categoryValue);
            model.setObject(option);
        }
        option.setCategory(categoryValue);
        option.setLabel("");
        option.setValue("");
    }

    /**
     * Set item value.
     */
    private void setItemValue(String itemValue)
    {
        IModel<List<SelectOption>> selectModel = itemComboBox.getSelectModel();
        // Searches the item box's filtered list by value; the first match wins, and an unknown
        // value leaves the model unchanged.
        SelectOption option = selectModel.getObject().stream().filter(opt -> opt.getValue().equals(itemValue))
                .findFirst().orElse(null);

        if (option != null)
        {
            // A copy is stored so that later category edits, which change the option in place, do
            // not alter the entry in the options list.
            SelectOption new_opt = new SelectOption(option.getLabel(), option.getValue(), option.getCategory());
            model.setObject(new_opt);
        }
    }

    public SelectOption getValue()
    {
        return model.getObject();
    }

    public Integer getCategoryWidth()
    {
        return categoryWidth;
    }

    /**
     * Set the width (in pixels) of combo box.
     *
     * @param aWidth width to be set
     *
     * @return this instance
     */
    public CategoryComboBox setCategoryWidth(Integer aWidth)
    {
        categoryWidth = aWidth;

        // A null width is stored but not passed to the box, which keeps any width set before.
        if (categoryWidth != null)
        {
            categoryComboBox.setWidth(categoryWidth);
        }

        return this;
    }

    public Integer getItemWidth()
    {
        return itemWidth;
    }

    public CategoryComboBox setItemWidth(Integer aWidth)
    {
        itemWidth = aWidth;

        if (itemWidth != null)
        {
            itemComboBox.setWidth(itemWidth);
        }

        return this;
    }


    /**
     * Must be called before the panel is initialized, because ComboBox adds its Ajax behavior only
     * in onInitialize.
     */
    public CategoryComboBox onItemChange(ISerializableConsumer<AjaxRequestTarget> aHandler)
    {
        itemComboBox.onChange(aHandler);
        return this;
    }

    public CategoryComboBox onCategoryChange(ISerializableConsumer<AjaxRequestTarget> aHandler)
    {
        categoryComboBox.onChange(aHandler);
        return this;
    }

    public FormComponent<String> getCategoryComboBox()
    {
        return categoryComboBox;
    }

    public ComboBox getItemComboBox()
    {
        return itemComboBox;
    }

    /**
     * Applies to both boxes, so a required pair needs both a category and an item.
     */
    public void setRequired(boolean required)
    {
        categoryComboBox.setRequired(required);
        itemComboBox.setRequired(required);
    }
}
