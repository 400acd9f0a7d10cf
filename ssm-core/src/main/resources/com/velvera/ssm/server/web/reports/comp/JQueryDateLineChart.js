/*
 * The performance charts (JQueryDateLineChart) on jqPlot: one line a series of [date text, value] points.
 * $.createJqplot(options) draws the chart into the div #options.id (the plot is also plot_<id>, as getPlotId names it);
 * $.updateJqplotData(options) draws it again with new points and axes; $.drawAvgInfo(show) shows or hides a dashed
 * line at each series' average. The threshold series and the state charts (y label Discrete or ThermalText) are steps.
 */
(function($) {
	var current = null;

	function isSteps(aOptions, aSeries) {
		return aOptions.yLabel === 'Discrete' || aOptions.yLabel === 'ThermalText'
			|| String(aSeries.label).toLowerCase() === 'threshold';
	}

	function plotData(aOptions) {
		var data = $.map(aOptions.data || [], function(points) {
			return [points.length ? points : [[aOptions.beginDate, null]]];
		});
		return data.length ? data : [[[aOptions.beginDate, null]]];
	}

	function plotOptions(aOptions) {
		var series = $.map(aOptions.series || [], function(s) {
			var o = $.extend({ breakOnNull: true, neighborThreshold: -1 }, s);
			if (isSteps(aOptions, s)) {
				o.renderer = $.jqplot.StepRenderer;
			}
			return o;
		});
		return {
			title: aOptions.title || '',
			seriesDefaults: { showMarker: aOptions.showMarker !== false, lineWidth: 1, markerOptions: { size: 6 } },
			series: series,
			legend: series.length ? { show: true, renderer: $.jqplot.EnhancedLegendRenderer, location: 'ne' } : { show: false },
			axes: {
				xaxis: {
					renderer: $.jqplot.DateAxisRenderer, min: aOptions.beginDate, max: aOptions.endDate,
					label: aOptions.xLabel, numberTicks: aOptions.xNumberTicks, tickOptions: { formatString: aOptions.xFormat }
				},
				yaxis: {
					labelRenderer: $.jqplot.CanvasAxisLabelRenderer, label: aOptions.yLabel,
					min: parseFloat(aOptions.min), max: parseFloat(aOptions.max), tickOptions: { formatString: aOptions.yFormat }
				}
			},
			highlighter: { show: true, sizeAdjust: 4, formatString: aOptions.highlighterFormat },
			cursor: { show: true, showTooltip: false, tooltipAxisGroups: aOptions.tooltipAxisGroups || [] },
			canvasOverlay: { show: true, objects: [] }
		};
	}

	$.createJqplot = function(aOptions) {
		var element = $('#' + aOptions.id);
		if (current && current.plot && current.options.id === aOptions.id) {
			current.plot.destroy();
		}
		element.empty();
		var plot = $.jqplot(aOptions.id, plotData(aOptions), plotOptions(aOptions));
		window['plot_' + aOptions.id] = plot;
		current = { plot: plot, options: aOptions, showAvg: false };
		return plot;
	};

	$.updateJqplotData = function(aOptions) {
		if (!current || !document.getElementById(current.options.id)) {
			return;
		}
		$.createJqplot($.extend({}, current.options, aOptions));
		$.drawAvgInfo(aOptions.isShowAvg);
	};

	$.drawAvgInfo = function(aShow) {
		if (!current) {
			return;
		}
		var overlay = current.plot.plugins.canvasOverlay;
		overlay.objects = [];
		if (aShow) {
			$.each(current.plot.series, function(i, s) {
				var values = $.grep($.map(s.data, function(p) {
					return p[1];
				}), function(v) {
					return typeof v === 'number' && !isNaN(v);
				});
				if (values.length) {
					var sum = 0;
					$.each(values, function(j, v) {
						sum += v;
					});
					overlay.addDashedHorizontalLine({
						name: 'avg' + i, y: sum / values.length, color: s.color, lineWidth: 1, shadow: false,
						showTooltip: true, tooltipFormatString: s.label + ' avg: %2$.3f'
					});
				}
			});
		}
		overlay.draw(current.plot);
	};
})(jQuery);
