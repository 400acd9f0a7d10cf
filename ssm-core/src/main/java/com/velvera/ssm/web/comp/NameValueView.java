/*
 * Renders a two-column table of name and value rows. Callers chain addCompRow and addStringRow
 * calls, and each call appends a Row that pairs a model with a mapper returning the component for
 * the LABEL or CONTENT cell. At render time a ListView over the shared rows list asks each row for
 * both cells and wraps each component in a markup fragment. It hides rows that have nothing to
 * show and adds the "alt" CSS class to every second visible row. Mapper rows read the panel's
 * model on each render, while supplier rows use an empty model and take their values from
 * suppliers.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.lambda.IComponentBiMapper;
import com.velvera.ssm.web.lambda.IComponentMapper;
import com.velvera.ssm.web.lambda.IComponentSupplier;
import com.velvera.ssm.web.lambda.IStringMapper;
import com.velvera.ssm.web.lambda.IStringSupplier;
import com.velvera.ssm.web.model.EmptyModel;
import com.velvera.ssm.web.util.CssAppender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.core.request.handler.ComponentNotFoundException;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NameValueView<T> extends AbstractSSMPanel {

    private static final long serialVersionUID = 5725484408698525769L;
    
    private static Logger logger = LoggerFactory.getLogger(NameValueView.class);
    
    /**
     * The panel's own model; its object is what the mapper-based row overloads receive.
     */
    private IModel<T> mModel;
    /**
     * The ListView is given this same list, so rows added after construction are still rendered,
     * in the order they were added.
     */
    private List<IRow> rows = new ArrayList<>();
    private boolean useAltStyle = true;
    /**
     * When non-null, the value is written as the width attribute on every row's name cell; the
     * same rule applies to valueWidth for the value cell.
     */
    private String nameWidth;
    private String valueWidth;

    public NameValueView(String aId, ILayoutPage aLayout) {
        this(aId, EmptyModel.create(), aLayout);
    }
    
    @SuppressWarnings("unchecked")
    public NameValueView(String aId, IModel<T> aModel, ILayoutPage aLayout) {
        super(aId, aModel, aLayout);
        mModel = aModel;
        ListView<IRow> listView = new ListView<IRow>("listView", rows) {
            
            private static final long serialVersionUID = -3742833718331959859L;

            // Counts the rows made visible so far in the current render pass, which decides which
            // rows get the stripe.
            private int indexOfShow = 0;
            @Override
            protected void onBeforeRender() {
                // Items are populated again on each render, so the counter must start from zero
                // before super triggers population; without the reset, the stripes would shift on
                // every re-render.
                indexOfShow = 0;
                super.onBeforeRender();
            }
            @Override
            protected void populateItem(ListItem<IRow> aItem) {
                MarkupContainer nameContainer = new WebMarkupContainer("nameContainer");
                MarkupContainer valueContainer = new WebMarkupContainer("valueContainer");
                if(nameWidth != null) {
                    nameContainer.add(new AttributeModifier("width", nameWidth));
                }
                if(valueWidth != null) {
                    valueContainer.add(new AttributeModifier("width", valueWidth));
                }
                aItem.add(nameContainer, valueContainer);
                IRow row = aItem.getModelObject();
                
                // A null label component leaves the name cell without a fragment.
                Component labelComp = row.apply(ColumnType.LABEL);
                if(labelComp != null) {
                    nameContainer.add(createFragment(labelComp, ColumnType.LABEL));
                }
                Component contentComp = row.apply(ColumnType.CONTENT);
                if(contentComp != null) {
                    valueContainer.add(createFragment(contentComp, ColumnType.CONTENT));
                    // Row visibility follows only the content component, so a hidden content cell
                    // hides the whole row, label included.
                    aItem.setVisible(contentComp.isVisible());
                } 
                
                if(labelComp == null && contentComp == null) {
                    aItem.setVisible(false);
                }
                
                // alternate row style counts only visible rows
                if(aItem.isVisible()) {
                    // Example: rows A, B, C and D where B is hidden. A takes index 0 and is not
                    // striped, B is skipped, C takes index 1 and gets "alt", and D takes index 2
                    // and is not striped.
                    if (useAltStyle && indexOfShow % 2 != 0) {
                        aItem.add(new CssAppender("alt"));
                    }
                    indexOfShow++;
                }
            }
            
        };
        add(listView);
    }
    
    /**
     * The component id must equal the column name ("label" or "content") or a
     * ComponentNotFoundException is thrown. The fragment takes that same id and uses this panel's
     * "fragment_label" or "fragment_container" markup.
     */
    private Fragment createFragment(Component aComp, ColumnType aColumnType) {
        if(!aComp.getId().equals(aColumnType.getName())){
            throw new ComponentNotFoundException("component "+ aComp.toString()+" must be '"+aColumnType.getName() + "'");
        }
        Fragment frag;
        if(aColumnType == ColumnType.LABEL) {
            frag = new Fragment(aColumnType.getName(), "fragment_label", NameValueView.this);
        } else {
            frag = new Fragment(aColumnType.getName(), "fragment_container", NameValueView.this);
        }
        
        frag.add(aComp);
        return frag;
    }
    
    /**
     * Every add method ends here: it wraps the model and mapper in a Row, appends the Row, and
     * returns this for chaining.
     */
    private <O> NameValueView<T> addRowMappers(IModel<O> aModel, IComponentBiMapper<O, ColumnType> aMapper) {
        Row<O> row = new Row<>(aModel);
        row.mapper = aMapper;
        rows.add(row);
        return this;
    }
    
    private NameValueView<T> addDefaultRow(IComponentBiMapper<T, ColumnType> aMapper){
        return addRowMappers(mModel, aMapper);
    }
    
    /**
     * The label cell shows aLabel as an I18nLabel. The content cell is the mapper's output for the
     * panel model object. When the mapper returns null, an empty label is used instead, and it is
     * hidden if nullIgnore is true, which hides the row.
     */
    public NameValueView<T> addCompRow(String aLabel, @SuppressWarnings("unchecked") final IComponentMapper<T> aMapper, boolean nullIgnore) {
        return addDefaultRow(
                (IComponentBiMapper<T, ColumnType> & Serializable) (t,columnType) -> {
            if(columnType == ColumnType.LABEL) {
                return createLabel(columnType, aLabel);
            } else {
                Component comp = aMapper.apply(t);
                return comp != null ? comp : createLabel(columnType, null).setVisible(!nullIgnore);
            }
        });
    }
    
    /**
     * Defaults nullIgnore to true, so a null component hides the row.
     */
    public NameValueView<T> addCompRow(String aLabel, final IComponentMapper<T> aMapper) {
        return addCompRow(aLabel, aMapper, true);
    }

    
    /**
     * Both cells are strings computed from the panel model object, and each string becomes an
     * I18nLabel.
     */
    public NameValueView<T> addStringRow(@SuppressWarnings("unchecked") final IStringMapper<T> aLabelMapper,
            @SuppressWarnings("unchecked") final IStringMapper<T> aContentMapper, boolean nullIgnore) {
        return addDefaultRow(
                (IComponentBiMapper<T, ColumnType> & Serializable) (t,columnType) -> {
                    Optional<Component> opt = Optional.ofNullable(columnType).
                        map(c -> c == ColumnType.LABEL  ? aLabelMapper : aContentMapper) 
                        .map(m-> m.apply(t))
                        .map(s-> createLabel(columnType, s));
                    // A null string produces the fallback label, which is hidden when nullIgnore
                    // is true. A null label string only empties the name cell, while a null
                    // content string hides the whole row.
                    return  opt.orElse(new I18nLabel(columnType.getName(), "").setVisible(!nullIgnore));
        });
    }

    public NameValueView<T> addStringRow(final IStringMapper<T> aLabelMapper,
            final IStringMapper<T> aContentMapper) {
        return addStringRow(aLabelMapper, aContentMapper, true);
    }
    
    /**
     * The label lambda ignores the model and always returns the fixed text.
     */
    public NameValueView<T> addStringRow(String aLable, @SuppressWarnings("unchecked") final IStringMapper<T> aMapper) {
        return addStringRow(
                (IStringMapper<T> & Serializable) t -> aLable, aMapper);
    }
    

    
    /**
     * Used for rows not bound to the panel model: the row gets an EmptyModel, and the wrapping
     * lambda discards the object and passes only the column type on.
     */
    private <O> NameValueView<T> addOtherRow(IComponentMapper<ColumnType> aMapper){
        return addRowMappers(EmptyModel.create(),
                (IComponentBiMapper<O, ColumnType> & Serializable) (o, columnType) -> aMapper.apply(columnType));
    }
    
    /**
     * Works like the mapper overload, but the content comes from aSupplier.get(), which is called
     * on every render instead of reading the panel model.
     */
    public NameValueView<T> addCompRow(String aLabel, @SuppressWarnings("unchecked") final IComponentSupplier aSupplier, boolean nullIgnore) {
        return addOtherRow(
                (IComponentMapper<ColumnType> & Serializable) (columnType) -> {
            if(columnType == ColumnType.LABEL) {
                return createLabel(columnType, aLabel);
            } else {
                Component comp = aSupplier.get();
                return comp != null ? comp : createLabel(columnType, null).setVisible(!nullIgnore);
            }
        });
    }
    
    public NameValueView<T> addCompRow(String aLabel, final IComponentSupplier aSupplier) {
        return addCompRow(aLabel, aSupplier, true);
    }

    
    /**
     * The supplier counterpart of the string-mapper overload; the same null rules apply to each
     * supplied string.
     */
    public NameValueView<T> addStringRow(@SuppressWarnings("unchecked") final IStringSupplier aLabelSupplier,
            @SuppressWarnings("unchecked") final IStringSupplier aContentSupplier, boolean nullIgnore) {
        return addOtherRow(
                (IComponentMapper<ColumnType> & Serializable) (columnType) -> {
                    Optional<Component> opt = Optional.ofNullable(columnType).
                        map(c -> c == ColumnType.LABEL  ? aLabelSupplier : aContentSupplier) 
                        .map(m-> m.get())
                        .map(s-> createLabel(columnType, s));
                    return  opt.orElse(new I18nLabel(columnType.getName(), "").setVisible(!nullIgnore));
        });
    }

    public NameValueView<T> addStringRow(final IStringSupplier aLabelSupplier,
            final IStringSupplier aContentSupplier) {
        return addStringRow(aLabelSupplier, aContentSupplier, true);
    }
    
    /**
     * Both strings are captured when this is called, so the row shows the same text on every
     * render. With nullIgnore true, a null aContent hides the row.
     */
    public NameValueView<T> addStringRow(String aLable, String aContent, boolean nullIgnore) {
        return addStringRow(
                (IStringSupplier & Serializable) () -> aLable,
                (IStringSupplier & Serializable) () -> aContent,
                nullIgnore);
    }

    public NameValueView<T> addStringRow(String aLable, String aContent) {
        return addStringRow(aLable, aContent, true);
    }
    
    
    public NameValueView<T> addStringRow(String aLabel, @SuppressWarnings("unchecked") final IStringSupplier aContentSupplier) {
        return addStringRow(
                (IStringSupplier & Serializable) () -> aLabel, aContentSupplier, true);
    }
    
    public NameValueView<T> addStringRow(String aLabel, @SuppressWarnings("unchecked") final IStringSupplier aContentSupplier, boolean nullIgnore) {
        return addStringRow(
                (IStringSupplier & Serializable) () -> aLabel, aContentSupplier, nullIgnore);
    }
    
    
    /**
     * A null text becomes the empty key, so I18nLabel never receives a null key.
     */
    private I18nLabel createLabel(ColumnType columnType, String text) {
        return new I18nLabel(columnType.getName(), text == null ? "" : text);
    }
    
    /**
     * Maps a column type to the component for that cell. The default gives an empty plain Label
     * whose id is the column name, which passes createFragment's id check.
     */
    public interface IRow extends IComponentMapper<ColumnType> {
        @Override
        default Component apply(ColumnType columnType) {
            return new Label(columnType.getName(), "");
        }
    }
    
    /**
     * The mapper is assigned after construction by addRowMappers.
     */
    private static class Row<O> implements IRow {
        
        private static final long serialVersionUID = 7168543968774004778L;
        IModel<O> model;
        IComponentBiMapper<O, ColumnType> mapper;
        
        public Row(IModel<O> aModel){
            model = aModel;
        }
        
        @Override
        public Component apply(ColumnType aColumnType) {
            // A missing mapper or model falls back to the IRow default. Any exception thrown by
            // the mapper is logged and replaced by an empty label, so one failing row does not
            // abort rendering the list.
            try {
                if(mapper != null && model != null){
                    return mapper.apply(model.getObject(), aColumnType);
                } else {
                    return IRow.super.apply(aColumnType);
                }
            } catch (Exception ex){
                logger.warn("", ex);
                return new Label(aColumnType.getName(), "");
            }
        }
    }

    /**
     * Each column name serves both as the id required of the cell component and as the id of the
     * fragment that wraps it.
     */
    public enum ColumnType {
        LABEL("label"), CONTENT("content");

        private String name;

        private ColumnType(String aName) {
            this.name = aName;
        }

        public String getName() {
            return name;
        }
    }

    public boolean isUseAltStyle() {
        return useAltStyle;
    }


    /**
     * Turns striping off for later renders, because populateItem checks the flag each time;
     * returns this for chaining.
     */
    public NameValueView<T> dsiableAltStyle() {
        this.useAltStyle = false;
        return this;
    }

    public String getNameWidth() {
        return nameWidth;
    }


    public void setNameWidth(String aNameWidth) {
        this.nameWidth = aNameWidth;
    }


    public String getValueWidth() {
        return valueWidth;
    }


    public void setValueWidth(String aContentWidth) {
        this.valueWidth = aContentWidth;
    }
}
