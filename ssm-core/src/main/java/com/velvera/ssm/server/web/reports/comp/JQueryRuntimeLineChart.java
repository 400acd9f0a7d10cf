/*
 * Draws a jqPlot line chart in the browser and keeps it updating. renderPlotScript emits
 * JavaScript that builds the plot with one series per label and valueNumber+1 x positions. The
 * Ajax timer added in the constructor calls fetchLatestValue at every fetch interval and sends the
 * numbers to the browser-side pushData call. The emitted script and every push read valueNumber,
 * so it should be set before the first render.
 */
package com.velvera.ssm.server.web.reports.comp;

import org.apache.wicket.ajax.AbstractAjaxTimerBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JQueryRuntimeLineChart extends JQueryLineChart {

   private static final long serialVersionUID = 1L;

   private static Logger logger = LoggerFactory.getLogger(JQueryRuntimeLineChart.class );
   
   /**
    * Count of x positions per series: the x axis runs from 0 to this value, and each push passes
    * it along with the values.
    */
   private int valueNumber = 30;
   /**
    * Series labels in chart order; their count sizes the initial data, and each label gets one
    * series option.
    */
   private String[] mSeriseLables;
   
   /**
    * The constructor reads this to create the timer, so setFetchInterval later only changes this
    * field, not the timer already built.
    */
   private Duration mFetchInterval;

   /**
    * 
    * @param aFetchInterval The timer behavior fires every fetchInterval.
    * @param aSeriesLabels labels of the chart series.
    */
   public JQueryRuntimeLineChart(String aId, Duration aFetchInterval, String... aSeriesLabels) {
      super(aId);
      mFetchInterval = aFetchInterval;
      mSeriseLables = aSeriesLabels;
      
      add(new Behavior[]{new AbstractAjaxTimerBehavior(mFetchInterval) {
         private static final long serialVersionUID = 1L;

         @Override
         protected void onTimer(AjaxRequestTarget target) {
            
            /*
             * obtain the latest chart values and push them to the chart.
             */
            double values[] = fetchLatestValue();
            // A comma goes in only once the buffer holds something, so {1.5, 2.0} yields "1.5,2.0"
            // and an empty array yields "[]".
            StringBuffer sb = new StringBuffer();
            for(double d: values) {
               if(sb.length() > 0) {
                  sb.append(",");
               }
               sb.append(d);
            }
            // With markup id chart1 and the default 30 points, the browser runs
            // pushData('chart1',[1.5,2.0],30,plotchart1); the values keep the order returned, and
            // their count is not checked against the label count.
            target.appendJavaScript("pushData('" + getMarkupId() + "',[" + sb.toString() + "]," + valueNumber + ",plot" + getMarkupId() + ");");

         }

      }});
   }
   

   @Override
   public void renderHead(IHeaderResponse aResponse) {
      // Adds the JavaScript file packaged beside this class to the page head.
      aResponse.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(JQueryRuntimeLineChart.class, "JQueryRuntimeLineChart.js")));
   }
   
   @Override
   protected void renderPlotScript(StringBuffer aSB) {

      aSB.append("$.jqplot.config.enablePlugins = true;").append("\n");
      // Stores the created plot in the variable named by getPlotId, drawn into the element with
      // this component's markup id.
      aSB.append(getPlotId()).append(" = $.jqplot('").append( getMarkupId() ).append("',");

      aSB.append("genInitChartDatas(")
         .append(mSeriseLables.length).append(",").append(valueNumber).append(")");
      aSB.append(",{").append("\n");
      aSB.append("\t         title: '").append(mTitle).append("',").append("\n");
      aSB.append("\t         seriesDefaults: {showMarker:true,lineWidth :1,markerOptions:{size:6}},").append("\n");
      aSB.append("\t         series: [").append(getSeriesOption()).append("],").append("\n");
      aSB.append("\t         legend: {show:true, location: 'nw'},").append("\n");
      aSB.append("\t         axes: {").append("\n");
      aSB.append("\t             xaxis: {").append("\n");
      aSB.append("\t               showTicks:false,").append("\n");
      // Integer division: 30 points give a tick every 3, and any valueNumber below 10 gives 0.
      aSB.append("\t               tickInterval:").append((valueNumber / 10)).append(",").append("\n");
      aSB.append("\t               min:'").append(0).append("',").append("\n");
      aSB.append("\t               max:'").append(valueNumber).append("',").append("\n");
      aSB.append("\t               label:'").append(getXAxisLabel()).append("'").append("\n");
      aSB.append("\t             },").append("\n");
      aSB.append("                 yaxis: {")
         .append("\n");
      aSB.append("                  show:true,")
         .append("\n");
      aSB.append("                  labelRenderer: $.jqplot.CanvasAxisLabelRenderer,")
         .append("\n");
      aSB.append("                  autoscale: true,")
         .append("\n");
      aSB.append("                  label: '")
         .append(getYAxisLabel())
         .append("',")
         .append("\n");
      aSB.append("                  tickInterval:").append(0.5).append(",").append("\n");
      aSB.append("\t               min:").append(mYMin).append(",").append("\n");
      aSB.append("\t               max:").append(mYMax).append("\n");
      aSB.append("\t             }").append("\n");
      aSB.append("\t         },").append("\n");
      aSB.append("\t         highlighter: {").append("\n");
      aSB.append("\t         \tshow: true,").append("\n");
      aSB.append("\t         \tsizeAdjust: 4").append("\n");
      aSB.append("\t         }").append("\n");
      aSB.append("\t      });").append("\n");
      // Also fills the browser-side allDatas map under this markup id, using the same series count
      // and point count.
      aSB.append("allDatas['").append(getMarkupId()).append("']=")
         .append("genInitDatas(")
         .append(mSeriseLables.length).append(",").append(valueNumber).append(");")
         .append("\n");
   }
   
   /**
    * For labels cpu and mem this yields {label:'cpu',neighborThreshold:
    * -1},{label:'mem',neighborThreshold: -1}; labels go between single quotes as given.
    */
   private String getSeriesOption() {
      StringBuffer sb = new StringBuffer();
      for(String s: mSeriseLables) {
         if(sb.length() > 0) {
            sb.append(",");
         }
         sb.append("{");
         sb.append("label:'").append(s).append("',").append("neighborThreshold: -1}");
      }
      return sb.toString();
   }

   public int getValueNumber() {
      return valueNumber;
   }

   public void setValueNumber(int aValueNumber) {
      valueNumber = aValueNumber;
   }

   /**
    * sb.length() > 1 means a series is already written, since the opening bracket alone has length
    * 1. Two labels with valueNumber 2 give
    * [[[0,null],[1,null],[2,null]],[[0,null],[1,null],[2,null]]].
    */
   private String getInitData() {
      StringBuffer sb = new StringBuffer();
      sb.append("[");
      for(int i=0;i<mSeriseLables.length;i++ ) {
         if(sb.length() > 1 ) {
            sb.append(",");
         }
         sb.append("[");
         int tmpLen = sb.length();
         for(int j=0;j<=valueNumber;j++) {
            if(sb.length() > tmpLen) {
               sb.append(",");
            }
            sb.append("[");
            sb.append(j).append(",").append("null");
            sb.append("]");         
         }
         sb.append("]");
      }
      sb.append("]");
      return sb.toString();      
   }

   /**
    * Same shape without x values: two labels with valueNumber 2 give
    * [[null,null,null],[null,null,null]].
    */
   public String getInitHiddenData() {
      StringBuffer sb = new StringBuffer();
      sb.append("[");
      for(int i=0;i<mSeriseLables.length;i++ ) {
         if(sb.length() > 1 ) {
            sb.append(",");
         }
         sb.append("[");
         int tmpLen = sb.length();
         for(int j=0;j<=valueNumber;j++) {
            if(sb.length() > tmpLen) {
               sb.append(",");
            }
            sb.append("null");
         }
         sb.append("]");
      }
      sb.append("]");
      return sb.toString();      
   }

   /**
    * Called on every timer tick; the returned values are pushed in series order.
    */
   protected abstract double[] fetchLatestValue();
   
   public Duration getFetchInterval() {
      return mFetchInterval;
   }

   public void setFetchInterval(Duration aFetchInterval) {
      mFetchInterval = aFetchInterval;
   }

}
