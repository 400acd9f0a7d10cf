/*
 * $.jqplot.StepRenderer: a line series drawn as steps (a value holds until the next point), for the threshold series
 * and the state charts of the performance pages (JQueryDateLineChart). The project's own jqPlot plugin, on
 * $.jqplot.LineRenderer: it draws the line through the corners of the steps and the markers at the points only.
 */
(function($) {
	$.jqplot.StepRenderer = function() {
		$.jqplot.LineRenderer.call(this);
	};
	$.jqplot.StepRenderer.prototype = new $.jqplot.LineRenderer();
	$.jqplot.StepRenderer.prototype.constructor = $.jqplot.StepRenderer;

	$.jqplot.StepRenderer.prototype.draw = function(ctx, gd, options, plot) {
		var steps = [], i;
		for (i = 0; i < gd.length; i++) {
			var previous = gd[i - 1];
			if (previous && previous[1] != null && gd[i][0] != null && gd[i][1] != null) {
				steps.push([gd[i][0], previous[1]]);
			}
			steps.push(gd[i]);
		}
		var markers = this.markerRenderer.show;
		this.markerRenderer.show = false;
		$.jqplot.LineRenderer.prototype.draw.call(this, ctx, steps, options, plot);
		this.markerRenderer.show = markers;
		if (markers) {
			var markerOptions = (options && options.markerOptions) || {};
			for (i = 0; i < gd.length; i++) {
				if (gd[i][0] != null && gd[i][1] != null) {
					this.markerRenderer.draw(gd[i][0], gd[i][1], ctx, markerOptions);
				}
			}
		}
	};
})(jQuery);
