/*
 * Wicket panel that hosts a jqPlot chart in a div. It sizes the div through an inline style and
 * loads the jqPlot stylesheet and plugin scripts in renderHead. On page load it runs whatever
 * script the subclass writes in renderPlotScript. Size, y bounds, title and axis labels are plain
 * fields read at render time, so setters take effect on the next render. Optional auto width
 * resizes the div to its parent before plotting and lets a subclass add script through
 * renderScriptAfterAutoWidth.
 */
package com.velvera.ssm.server.web.reports.comp;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.head.CssReferenceHeaderItem;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.ContextRelativeResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JQueryLineChart extends Panel
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(JQueryLineChart.class);


    /**
     * Pixel size written into the div's style attribute on every render; auto width later
     * overrides the width on the client.
     */
    protected int mWidth = 500;
    protected int mHeight = 300;
    /**
     * Default y range of 0 to 100, read through getYMax and getYMin by subclasses when building
     * axis bounds.
     */
    protected double mYMax = 100f;
    protected double mYMin = 0f;
    protected String mTitle = "";

    private String mXAxisLabel = " ";
    private String mYAxisLabel = " ";
    /**
     * Read by the constructor's head behavior when the page renders, not when the panel is built,
     * so calling setAutoWidth(true) after construction still works.
     */
    private boolean isAutoWidth = false;
    private boolean isShowLegend = true;
    private boolean isShowMarker=true;
    public boolean isShowMarker()
    {
        return isShowMarker;
    }

    public void setShowMarker(boolean aIsShowMarker)
    {
        isShowMarker = aIsShowMarker;
    }

    public boolean isShowLegend()
    {
        return isShowLegend;
    }

    public void setShowLegend(boolean aIsShowLegend)
    {
        isShowLegend = aIsShowLegend;
    }

    public boolean isAutoWidth()
    {
        return isAutoWidth;
    }

    public void setAutoWidth(boolean aIsAutoWidth)
    {
        isAutoWidth = aIsAutoWidth;
    }

    /**
     * Unlike setAutoWidth(boolean), this adds a further load script. The script sets the div to
     * 90% of the document width and calls replot on the page-level object named by getPlotId, so
     * it expects the plot script to have created an object under that name.
     */
    public void setAutoWidth()
    {
        Behavior abstractBehavior = new Behavior()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component c, IHeaderResponse aResponse)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("\n var w = $(document).width()*0.9;");
                sb.append("$('#").append(getMarkupId()).append("')");
                sb.append(".width(").append("w").append(");");
                sb.append(getPlotId()).append(".replot();\n");
                aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));
            }
        };
        add(abstractBehavior);
    }

    /**
     * Constructor
     * 
     * @param aId
     */
    public JQueryLineChart(String aId)
    {
        this(aId, null);
    }

    /**
     * Constructor
     * 
     * @param aId
     */
    public JQueryLineChart(String aId, IModel<?> aModel)
    {
        super(aId, aModel);
        setOutputMarkupId(true);
        add(new AttributeModifier("style", new IModel<String>()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public String getObject()
            {
                return "width:" + mWidth + "px;height:" + mHeight + "px;";
            }
        }));

        add(new Behavior()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void renderHead(Component c, IHeaderResponse aResponse)
            {
                StringBuffer sb = new StringBuffer();
                // The div is first set to 95% of its parent's width and the subclass script runs
                // next. The plot script is appended last, so the plot is drawn at the new width.
                if (isAutoWidth)
                {
                    sb.append("$('#").append(getMarkupId()).append("')");
                    sb.append(".width(").append("$('#").append(getMarkupId()).append("').parent().width()*0.95);");
                    sb.append(renderScriptAfterAutoWidth());
                }
                renderPlotScript(sb);
                aResponse.render(OnLoadHeaderItem.forScript(sb.toString()));

            }
        });
    }

    /**
     * Hook for subclasses; it adds nothing by default and is called only when auto width is on.
     */
    public String renderScriptAfterAutoWidth()
    {
        return "";
    }

    public double getYMax()
    {
        return mYMax;
    }

    public void setYMax(double aYMax)
    {
        this.mYMax = aYMax;
    }

    public double getYMin()
    {
        return mYMin;
    }

    public void setYMin(double aYMin)
    {
        this.mYMin = aYMin;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String aTitle)
    {
        this.mTitle = aTitle;
    }

    @Override
    protected void onComponentTag(ComponentTag aTag)
    {
        // The panel must be attached to a div in the markup; Wicket's tag check throws for any
        // other tag.
        checkComponentTag(aTag, "div");
        super.onComponentTag(aTag);
    }

    public int getWidth()
    {
        return mWidth;
    }

    public void setWidth(int aWidth)
    {
        this.mWidth = aWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(int aHeight)
    {
        this.mHeight = aHeight;
    }

    public String getXAxisLabel()
    {
        return mXAxisLabel;
    }

    public void setXAxisLabel(String aXAxisLabel)
    {
        this.mXAxisLabel = aXAxisLabel;
    }

    public String getYAxisLabel()
    {
        return mYAxisLabel;
    }

    public void setYAxisLabel(String aYAxisLabel)
    {
        this.mYAxisLabel = aYAxisLabel;
    }

    public String getPlotId()
    {
        // For a markup id of chart12 this gives "plot_chart12".
        return "plot_" + getMarkupId();
    }

    /**
     * Subclasses append the script that creates the plot. It runs inside the load script each time
     * the panel's head is rendered.
     */
    protected abstract void renderPlotScript(StringBuffer aSB);

    @Override
    public void renderHead(IHeaderResponse response)
    {
        // The core jqplot.js is listed before the plugin scripts that extend it, and every path is
        // resolved against the web application's context root.
        super.renderHead(response);
        response.render(CssReferenceHeaderItem
                .forReference(new ContextRelativeResourceReference("css/jquery.jqplot.css", false)));

        response.render(JavaScriptHeaderItem
                .forReference(new ContextRelativeResourceReference("js/jquery.jqplot.js", false)));
        response.render(JavaScriptHeaderItem
                .forReference(new ContextRelativeResourceReference("js/jqplot.dateAxisRenderer.js", false)));

        response.render(JavaScriptHeaderItem
                .forReference(new ContextRelativeResourceReference("js/jqplot.highlighter.js", false)));
        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference(
                "js/jqplot.canvasTextRenderer.js", false)));
        response.render(JavaScriptHeaderItem
                .forReference(new ContextRelativeResourceReference("js/jqplot.canvasAxisLabelRenderer.js", false)));
        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference(
                "js/jqplot.enhancedLegendRenderer.js", false)));

        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference("js/jqplot.cursor.js", false)));
        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference("js/jqplot.canvasOverlay.js", false)));
        response.render(JavaScriptHeaderItem.forReference(new ContextRelativeResourceReference("js/jqplot.stepRenderer.js", false)));
    }
}
