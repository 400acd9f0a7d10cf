package com.velvera.ssm.web.comp;

import com.velvera.ssm.common.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.image.NonCachingImage;
import org.apache.wicket.model.IModel;
import org.apache.wicket.request.resource.DynamicImageResource;
import org.apache.wicket.request.resource.IResource;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.jfree.chart.imagemap.StandardToolTipTagFragmentGenerator;
import org.jfree.chart.imagemap.StandardURLTagFragmentGenerator;
import org.jfree.chart.imagemap.ToolTipTagFragmentGenerator;
import org.jfree.chart.imagemap.URLTagFragmentGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component shows a JFreeChart object as a <code>img</code> tag.
 */
public class JFreeChartImage extends NonCachingImage {

    private static final long serialVersionUID = 1L;
    // Logger
    private static Logger logger = LoggerFactory
            .getLogger(JFreeChartImage.class);
    // the id of image map
    private String imageMapId;
    // the width of image
    private int width;
    // the height of image
    private int height;
    // ToolTipTagFragmentGenerator. Used for converting the tooltip info into
    // image map html.
    private transient ToolTipTagFragmentGenerator toolTipTagFragmentGenerator;
    // URLTagFragmentGenerator. Used for converting the url info into image map
    // html.
    private transient URLTagFragmentGenerator uRLTagFragmentGenerator;
    // SRC
    private transient CharSequence mSrc = "";
    // The jfreechart model
    private IModel<JFreeChart> mModel;

    /**
     * Constructs for a JFreeChartImage
     * @param id The Wicket ID for the component.
     * @param aModel JFreeChart model
     * @param imageMapId ImageMapId
     * @param width Width
     * @param height Height
     * @param toolTipTagFragmentGenerator ToolTipTagFragmentGenerator
     * @param uRLTagFragmentGenerator URLTagFragmentGenerator
     */
    public JFreeChartImage(String id, IModel<JFreeChart> aModel,
            String imageMapId, int width, int height,
            ToolTipTagFragmentGenerator toolTipTagFragmentGenerator,
            URLTagFragmentGenerator uRLTagFragmentGenerator) {
        super(id, aModel);
        // The model is kept here so the image resource reads the current chart on each image
        // request.
        mModel = aModel;
        this.imageMapId = imageMapId;
        this.width = width;
        this.height = height;
        // These generators are transient. After the page is serialized they come back null, and
        // the standard generators are used instead.
        this.toolTipTagFragmentGenerator = toolTipTagFragmentGenerator;
        this.uRLTagFragmentGenerator = uRLTagFragmentGenerator;
    }

    /**
     * Constructs for a JFreeChartImage
     * @param id The Wicket ID for the component.
     * @param aModel JFreeChart model
     * @param imageMapId ImageMapId
     * @param width Width
     * @param height Height
     */
    public JFreeChartImage(String id, IModel<JFreeChart> aModel,
            String imageMapId, int width, int height) {
        this(id, aModel, imageMapId, width, height, null, null);
    }

    /**
     * Constructs for a JFreeChartImage
     * @param id The Wicket ID for the component.
     * @param aModel JFreeChart model
     * @param imageMapId ImageMapId
     * @param width Width
     * @param height Height
     * @param toolTipTagFragmentGenerator ToolTipTagFragmentGenerator
     */
    public JFreeChartImage(String id, IModel<JFreeChart> aModel,
            String imageMapId, int width, int height,
            ToolTipTagFragmentGenerator toolTipTagFragmentGenerator) {
        this(id, aModel, imageMapId, width, height, toolTipTagFragmentGenerator,
                null);
    }

    /**
     * Constructs for a JFreeChartImage
     * @param id The Wicket ID for the component.
     * @param aModel JFreeChart model
     * @param imageMapId ImageMapId
     * @param width Width
     * @param height Height
     * @param uRLTagFragmentGenerator URLTagFragmentGenerator
     */
    public JFreeChartImage(String id, IModel<JFreeChart> aModel,
            String imageMapId, int width, int height,
            URLTagFragmentGenerator uRLTagFragmentGenerator) {
        this(id, aModel, imageMapId, width, height, null,
                uRLTagFragmentGenerator);
    }

    @Override
    protected IResource getImageResource() {
        IResource imageResource = null;
        // Bytes are produced on each image request from the current model object, width and
        // height. Changes made through setWidth/setHeight show on the next request.
        imageResource =  new DynamicImageResource() {
            private static final long serialVersionUID = 1L;
            @Override
            protected byte[] getImageData(Attributes attributes) {
                // the object used to render the output image
                ChartRenderingInfo info = new ChartRenderingInfo(
                        new StandardEntityCollection());
                // ByteArrayOutputStream
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JFreeChart
                JFreeChart chart = mModel.getObject();
                try {
                    // A null chart or a failed render sends an empty byte array; failures are only
                    // logged.
                    if (chart != null) {
                        // Make sure the temp directory exists before rendering
                        String tempdir = System.getProperty("java.io.tmpdir");
                        if (!FileUtil.isExist(tempdir)) {
                            FileUtil.createFolder(tempdir);
                        }
                        ChartUtilities.writeChartAsPNG(stream, chart, width,
                                height, info);
                    }
                } catch (Exception e) {
                    logger.error("", e);
                }
                return stream.toByteArray();
            }
        };
        return imageResource;
    }

    @Override
    public void onComponentTagBody(MarkupStream markupStream,
            ComponentTag openTag) {
        // The chart is drawn again here, apart from the image request, only to collect entity
        // positions for the image map. These bytes are thrown away.
        JFreeChart chart = mModel.getObject();
        
        // A null chart leaves the tag body as written in markup.
        if(chart==null) return;
        
		// Render the chart once to fill the image map info; on failure show a message instead
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        
        try{
        	 info.clear();
        	 // Make sure the temp directory exists before rendering
        	 String tempdir=System.getProperty("java.io.tmpdir");
        	 if(!FileUtil.isExist(tempdir)){
        		 FileUtil.createFolder(tempdir);
        	 }
        	 ChartUtilities.writeChartAsPNG(stream, chart, width, height, info);
        }catch(Exception e){
        	logger.error("",e);
        	// Get exception message
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			// The whole stack trace is searched. A failure inside font configuration lookup gets a
			// font-specific message; anything else gets a generic one. In both cases text replaces
			// the image map.
			if(exceptionAsString.contains("FontConfiguration.getVersion")){
				replaceComponentTagBody(markupStream, openTag,
						"Can't find fonts to display.");        		
        	}else{
				replaceComponentTagBody(markupStream, openTag,
						"Unable to draw graphics.");    
        	}
			return;
        } 

        // A missing generator is replaced with JFreeChart's standard one. When both are missing,
        // the two-argument getImageMap does the same.
        if (toolTipTagFragmentGenerator != null && uRLTagFragmentGenerator != null) {
            replaceComponentTagBody(markupStream, openTag, ChartUtilities
                    .getImageMap(imageMapId, info, toolTipTagFragmentGenerator,
                            uRLTagFragmentGenerator));
        } else if (toolTipTagFragmentGenerator != null) {
            replaceComponentTagBody(markupStream, openTag, ChartUtilities
                    .getImageMap(imageMapId, info, toolTipTagFragmentGenerator,
                            new StandardURLTagFragmentGenerator()));
        } else if (uRLTagFragmentGenerator != null) {
            replaceComponentTagBody(markupStream, openTag, ChartUtilities
                    .getImageMap(imageMapId, info,
                            new StandardToolTipTagFragmentGenerator(),
                            uRLTagFragmentGenerator));
        } else {
            replaceComponentTagBody(markupStream, openTag,
                    ChartUtilities.getImageMap(imageMapId, info));
        }
    }

    @Override
    protected void onComponentTag(final ComponentTag aTag) {
        super.onComponentTag(aTag);
        // Holds the src written by the superclass during the last tag render. It is "" before the
        // first render.
        mSrc = aTag.getAttribute("src");
    }

    /**
     * Gets image width
     * @return image width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets image width.
     * @param aWidth image width
     */
    public void setWidth(int aWidth) {
        // Used by both the image-map render and the image request, so the two stay in step.
        width = aWidth;
    }

    /**
     * Gets image height
     * @return image height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets image height
     * @param aHeight image height
     */
    public void setHeight(int aHeight) {
        height = aHeight;
    }

    /**
     * Gets src
     * @return Src
     */
    public CharSequence getSrc() {
        return mSrc;
    }

    private void writeObject(ObjectOutputStream stream)
            throws IOException {
        // Only default serialization is used. Transient fields, mSrc included, are null after
        // reading until the next render sets mSrc again.
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
    }
}
