/*
 * An image component that draws a JFreeChart held in its model. Each request for the image
 * resource renders the chart to a bitmap at the width and height fixed at construction, then
 * encodes it through DynamicImageResource. The picture therefore reflects the chart's state at
 * request time. Caching is made private and disabled when no positive cache duration is set.
 */
package com.velvera.ssm.server.web.comp;

import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.http.WebResponse;
import org.apache.wicket.request.resource.AbstractResource;
import org.apache.wicket.request.resource.DynamicImageResource;
import org.apache.wicket.request.resource.IResource;
import org.apache.wicket.util.time.Duration;
import org.jfree.chart.JFreeChart;

/**
 *         JFreeChart image resource util class.
 */
public class SimpleJFreeChartImage extends Image {
    private static final long serialVersionUID = 1L;
    
    /**
     * Pixel size of each rendered image; set only in the constructor.
     */
    private int width, height;

    public SimpleJFreeChartImage(String id, final JFreeChart chart, int width, int height) {
        super(id, new Model<JFreeChart>(chart));
        this.width = width;
        this.height = height;
    }

    @Override
    protected IResource getImageResource() {
        DynamicImageResource imageResource =
            new DynamicImageResource() {
                private static final long serialVersionUID = 1L;

                @Override
                protected byte[] getImageData(IResource.Attributes attributes) {
                    // Read when the image is requested, so replacing the model object changes
                    // later images.
                    JFreeChart chart = (JFreeChart) getDefaultModelObject();    
                    return toImageData(chart.createBufferedImage(SimpleJFreeChartImage.this.width, SimpleJFreeChartImage.this.height));
                }

                @Override
                protected void configureCache(AbstractResource.ResourceResponse data, IResource.Attributes attributes) {
                    super.configureCache(data, attributes);
                }

                @Override
                protected void configureResponse(AbstractResource.ResourceResponse response, IResource.Attributes attributes) {
                    super.configureResponse(response, attributes);
                    // A zero or negative duration becomes NONE and the scope is narrowed to
                    // PRIVATE, so shared caches do not keep the rendered chart.
                    if(response.getCacheDuration().compareTo(Duration.NONE) <= 0) {
                        response.setCacheDuration(Duration.NONE);
                        response.setCacheScope(WebResponse.CacheScope.PRIVATE);
                    }
                }
            };

        return imageResource;
    }
}
