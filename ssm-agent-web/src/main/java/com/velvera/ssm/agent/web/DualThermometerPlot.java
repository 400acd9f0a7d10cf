/*
 * Draws a thermometer with a left-hand scale and a second right-hand axis derived from it by F = C
 * × 1.8 + 32. Callers set the bounds with setRange and then call setRightAxisRange, which reads
 * the bounds setRange stored. Draw builds the glass outline, fills the mercury with the paint from
 * getCurrentPaint, adds subrange ticks, both axes, the value text and unit labels. The
 * subrangeInfo table is shared by setSubrange, draw and inSubrange.
 */
package com.velvera.ssm.agent.web;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.ThermometerPlot;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.ValueDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class DualThermometerPlot extends ThermometerPlot {
	private static final long serialVersionUID = -388183643639448648L;

	private boolean followDataInSubranges;

	/**
	 * A flag that controls whether the subrange indicators are drawn on the
	 * chart.
	 */
	private boolean subrangeIndicatorsVisible;

	/** A stroke used for the subrange indicators. */
	private transient Stroke subrangeIndicatorStroke;

	/** A flag that controls whether or not the value line(s) are displayed. */
	private boolean showValueLines;

	/** The number formatter for the value display. */
	private NumberFormat valueFormat;

	/**
	 * Copies of the last bounds given to setRange (0 to 100 by default), read only by
	 * setRightAxisRange.
	 */
	private double upperBound;
	private double lowerBound;

	/**
	 * The subrange ranges; each row starts with its [low, high] bounds.
	 * Three ranges are used: [0] == normal [1] == warning [2] == critical
	 */
	private double[][] subrangeInfo;

	private String thermalText;

	/**
	 * Axis drawn on the right edge of the column; its range changes only through
	 * setRightAxisRange.
	 */
	private NumberAxis rightRangeAxis;

	/**
	 * Creates a new plot with an empty dataset.
	 */
	public DualThermometerPlot() {
		this(new DefaultValueDataset());
	}

	/**
	 * Creates a new plot for the specified dataset.
	 *
	 * @param dataset
	 *            the dataset.
	 */
	public DualThermometerPlot(ValueDataset dataset) {
		super(dataset);
		followDataInSubranges = false;
		subrangeIndicatorsVisible = true;
		subrangeIndicatorStroke = new BasicStroke(2.0f);
		showValueLines = false;
		valueFormat = new DecimalFormat();
		lowerBound = 0;
		upperBound = 100;
		// Only the first two columns of each row (low, high) are read; the defaults make bands
		// 0–50, 50–75 and 75–100.
		subrangeInfo = new double[][] { { 0.0d, 50.0d, 0.0d, 50.0d }, { 50.0d, 75.0d, 50.0d, 75.0d },
				{ 75.0d, 100.0d, 75.0d, 100.0d } };

		NumberAxis rAxis = new NumberAxis(null);
		rAxis.setAxisLineVisible(false);
		rAxis.setPlot(this);
		// Registering the plot as listener makes changes to this axis fire a plot change, as with
		// the left axis.
		rAxis.addChangeListener(this);
		rightRangeAxis = rAxis;
	}

	@Override
	public void draw(final Graphics2D g2, final Rectangle2D area1, final Point2D anchor, final PlotState parentState,
			final PlotRenderingInfo info) {

		RoundRectangle2D outer = new RoundRectangle2D.Double();
		RoundRectangle2D inner = new RoundRectangle2D.Double();
		RoundRectangle2D mercury = new RoundRectangle2D.Double();
		Ellipse2D bulbOuter = new Ellipse2D.Double();
		Ellipse2D bulbInner = new Ellipse2D.Double();

		if (info != null) {
			info.setPlotArea(area1);
		}

		// adjust for insets...
		RectangleInsets insets = getInsets();
		// Trims area1 in place, so the background, unit labels and outline all use the inset area.
		insets.trim(area1);

		drawBackground(g2, area1);

		// Padding trims only this copy, which sets the thermometer's geometry while area1 keeps
		// the outer bounds.
		Rectangle2D area2 = (Rectangle2D) area1.clone();

		// Add extra margin to top and bottom
		getPadding().trim(area2);

		int xc = (int) (area2.getX() + area2.getWidth() / 2.0d);
		int yc = (int) (area2.getY() + area2.getHeight() / 2.0d);

		int symbolSpace = getBulbRadius();

		// One bulb radius is left free above yStart and the bulb sits below yEnd; values map into
		// the yStart..yEnd strip of mercuryRange.
		int yStart = (int) (area2.getMinY() + symbolSpace); // top
		int yEnd = (int) (area2.getMaxY() - getBulbDiameter()); // bottom
		int height = yEnd - yStart;

		// the steel column...
		int r = getColumnRadius();

		Rectangle2D.Double mercuryRange = new Rectangle2D.Double(xc - r, yStart, r, height);

		bulbOuter.setFrame(xc - getBulbRadius(), yEnd, getBulbDiameter(), getBulbDiameter());

		outer.setRoundRect(xc - getColumnRadius(), // x
				area2.getMinY(), // y
				getColumnDiameter(), // w
				height + getBulbDiameter(), // h
				getColumnDiameter(), getColumnDiameter());
		// The glass outline is the union of the bulb circle and the rounded column; the inner
		// outline is the same shape shrunk by the gap on each side.
		Area bulbAreaOuter = new Area(bulbOuter);
		bulbAreaOuter.add(new Area(outer));

		bulbInner.setFrame(xc - getBulbRadius() + getGap(), yEnd + getGap(), getBulbDiameter() - getGap() * 2,
				getBulbDiameter() - getGap() * 2);
		inner.setRoundRect(xc - getColumnRadius() + getGap(), // x
				area2.getMinY() + getGap(), // y
				getColumnDiameter() - getGap() * 2, // w
				height + getBulbDiameter() - getGap() * 2, // h
				getColumnDiameter() - getGap() * 2, getColumnDiameter() - getGap() * 2);
		Area bulbAreaInner = new Area(bulbInner);
		bulbAreaInner.add(new Area(inner));

		if (getDataset() != null && getDataset().getValue() != null) {
			// something to display...
			double value = getDataset().getValue().doubleValue();
			// Higher values give smaller y, since Java2D y grows downward.
			double java2d = getRangeAxis().valueToJava2D(value, mercuryRange, RectangleEdge.LEFT);

			// the mercury column...
			int width = getColumnDiameter() - getGap() * 2;
			int radius = getColumnRadius() - getGap();

			int arcW = width / 2;
			int arcH = arcW;
			int y = (int) Math.round(java2d);

			// A value above the upper bound would push the mercury past the glass, so it is
			// clamped to the inner top edge with bulb-sized corners.
			if (y < getGap() + area2.getMinY()) {
				y = (int) (getGap() + area2.getMinY());
				arcW = getBulbRadius();
				arcH = arcW;
			}

			final Area column = new Area(bulbInner);
			// The mercury runs from y down to the bulb centre; a value mapped at or below that
			// centre fills only the bulb.
			if (y < yEnd + getBulbRadius()) {
				mercury.setRoundRect(xc - radius, y, width, yEnd + getBulbRadius() - y, arcW, arcH);
				column.add(new Area(mercury));
			}
			g2.setPaint(getCurrentPaint());
			g2.fill(column);

			// Each tick is 10 px long, 2 px right of the column, at a band's lower bound, and only
			// when that bound lies in the axis range; with range 0–100 and default bands, ticks
			// appear at 0, 50 and 75.
			if (subrangeIndicatorsVisible) {
				// draw the subrange indicators...
				g2.setStroke(subrangeIndicatorStroke);
				Range r1 = getRangeAxis().getRange();
				if (r1.contains(subrangeInfo[0][0])) {
					double x0 = xc + getColumnRadius() + 2;
					double y0 = getRangeAxis().valueToJava2D(subrangeInfo[0][0], mercuryRange, RectangleEdge.LEFT);
					Line2D line = new Line2D.Double(x0, y0, x0 + 10.0d, y0);
					g2.setPaint(getSubrangePaint(0));
					g2.draw(line);
				}
				if (r1.contains(subrangeInfo[1][0])) {
					double x0 = xc + getColumnRadius() + 2;
					double y0 = getRangeAxis().valueToJava2D(subrangeInfo[1][0], mercuryRange, RectangleEdge.LEFT);
					Line2D line = new Line2D.Double(x0, y0, x0 + 10.0d, y0);
					g2.setPaint(getSubrangePaint(1));
					g2.draw(line);
				}
				if (r1.contains(subrangeInfo[2][0])) {
					double x0 = xc + getColumnRadius() + 2;
					double y0 = getRangeAxis().valueToJava2D(subrangeInfo[2][0], mercuryRange, RectangleEdge.LEFT);
					Line2D line = new Line2D.Double(x0, y0, x0 + 10.0d, y0);
					g2.setPaint(getSubrangePaint(2));
					g2.draw(line);
				}
			}

			// Both axes share rectangle ar over yStart..yEnd, the same strip used for the mercury,
			// so their ticks line up with the column; the extent grows by one column diameter when
			// showValueLines is set.
			if (getRangeAxis() != null && getAxisLocation() != NONE) {
				int extent = 10;
				if (showValueLines) {
					extent += getColumnDiameter();
				}
				double left = xc - getColumnRadius();
				double right = xc + getColumnRadius();
				Rectangle2D.Double ar = new Rectangle2D.Double(left, yStart, extent, yEnd - yStart + 1);
				getRangeAxis().draw(g2, left, area1, ar, RectangleEdge.LEFT, null);
				rightRangeAxis.draw(g2, right, area1, ar, RectangleEdge.RIGHT, null);
			}

			g2.setFont(getValueFont());
			g2.setPaint(getValuePaint());
			FontMetrics fm = g2.getFontMetrics();

			switch (getValueLocation()) {
			case LEFT:
				String text = valueFormat.format(value);
				int textWidth = fm.stringWidth(text);
				// Right-aligns the text so it ends one gap left of the column, at the vertical
				// centre.
				g2.drawString(text, xc - getColumnRadius() - getGap() - textWidth, yc);
				break;
			case BULB:
				String text1 = null;
				// thermalText replaces the computed text when set; otherwise the value and its
				// converted form are shown, e.g. 25 gives "25/77".
				if (thermalText == null)
					text1 = valueFormat.format(value) + "/" + valueFormat.format(value * 1.8d + 32);
				else
					text1 = thermalText;

				g2.drawString(text1, xc - fm.stringWidth(text1) / 2, (int) (yEnd + getBulbRadius() + getGap()));
				break;
			case RIGHT:
				g2.drawString(valueFormat.format(value), xc + getColumnRadius() + getGap(), yc);
				break;
			case NONE:
			default:
				break;
			}

		}

		g2.setPaint(getThermometerPaint());
		g2.setFont(getValueFont());
		FontMetrics fm = g2.getFontMetrics();
		// The plot's own unit label goes left of the column and the label at UNITS[1] (the
		// library's Fahrenheit index) goes right; both are drawn only when the left label starts
		// inside area1.
		int xt = (xc - getColumnRadius() - getGap() * 2 - fm.stringWidth(UNITS[getUnits()]));
		int xt2 = (xc + getColumnRadius() - getGap() + fm.stringWidth(UNITS[getUnits()]));
		if (xt > area1.getMinX()) {
			g2.drawString(UNITS[getUnits()], xt, (int) (area1.getMinY() + 20));

			g2.drawString(UNITS[1], xt2, (int) (area1.getMinY() + 20));
		}
		// The outline is drawn after the fill so the glass edges stay on top of the mercury.
		g2.setStroke(getThermometerStroke());
		g2.draw(bulbAreaOuter);
		g2.draw(bulbAreaInner);

		drawOutline(g2, area1);
	}

	/**
	 * Sets the subrange details.
	 *
	 * @param subrange
	 *            the subrange index (0 to 2).
	 * @param lower
	 *            the lower bound.
	 * @param upper
	 *            the upper bound.
	 */
	public void setSubrange(int subrange, double lower, double upper) {
		// An index outside 0 to 2 is ignored without error; lower is not compared against upper.
		if (subrange >= 0 && subrange < 3) {
			this.subrangeInfo[subrange][1] = upper;
			this.subrangeInfo[subrange][0] = lower;
		}

	}

	protected void setRightAxisRange() {
		// With the default 0–100 bounds the right axis spans 32–212; auto range is turned off so
		// that span stays fixed.
		double lowerRight = lowerBound * 1.8d + 32;
		double upperRight = upperBound * 1.8d + 32;
		rightRangeAxis.setRange(lowerRight, upperRight);
		rightRangeAxis.setAutoRange(false);
		// Uses a right tick unit of 62 when the upper bound exceeds 100, else 42; above 100 the
		// left axis also gets fixed 30-unit ticks, which requires it to be a NumberAxis.
		if (upperBound > 100)
			rightRangeAxis.setTickUnit(new NumberTickUnit(62));
		else
			rightRangeAxis.setTickUnit(new NumberTickUnit(42));

		if (upperBound > 100) {
			super.getRangeAxis().setAutoRange(false);
			((NumberAxis) super.getRangeAxis()).setTickUnit(new NumberTickUnit(30));
		}
	}

	// set the temperature range
	@Override
	public void setRange(double lowerBound, double upperBound) {
		// Stores the bounds for setRightAxisRange but does not update the right axis itself, so
		// that call must follow.
		super.setRange(lowerBound, upperBound);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	/**
	 * Determines the paint that should be used to fill the thermometer. If
	 * subrange paint usage is turned off, then this is simply the value
	 * returned by getMercuryPaint(). If subrange paint usage is on, then the
	 * current value will determine the paint used.
	 *
	 * @return The paint.
	 */
	private Paint getCurrentPaint() {
		Paint result = getMercuryPaint();
		if (getUseSubrangePaint()) {
			// Assumes a non-null dataset value; draw calls this only after checking that.
			double value = getDataset().getValue().doubleValue();
			if (inSubrange(0, value)) {
				result = getSubrangePaint(0);
			} else if (inSubrange(1, value)) {
				result = getSubrangePaint(1);
			} else if (inSubrange(2, value)) {
				result = getSubrangePaint(2);
			}
		}

		return result;
	}

	private boolean inSubrange(int subrangeIndex, double value) {
		// The lower bound is exclusive and the upper inclusive: with defaults 50 falls in band 0,
		// 50.5 in band 1, and 0 in none, giving the mercury paint.
		return value > subrangeInfo[subrangeIndex][0] && value <= subrangeInfo[subrangeIndex][1];
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// The stroke is transient, so it is rebuilt here with the constructor's 2.0 width after
		// deserialization.
		subrangeIndicatorStroke = new BasicStroke(2.0f);
	}

	public String getThermalText() {
		return thermalText;
	}

	/**
	 * A non-null text replaces the BULB value text; null brings back the computed text.
	 */
	public void setThermalText(String thermalText) {
		this.thermalText = thermalText;
	}

}
