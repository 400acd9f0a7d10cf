/*
 * The live charts (JQueryRuntimeLineChart): each series keeps its last <count>+1 values in allDatas[<chart id>];
 * genInitChartDatas(series, count) gives the empty points the plot starts with, genInitDatas(series, count) the empty
 * values, and pushData(id, values, count, plot) adds one value a series (the oldest drops out) and draws them again.
 */
var allDatas = {};

function genInitDatas(aSeries, aCount) {
	var datas = [];
	for (var i = 0; i < aSeries; i++) {
		var values = [];
		for (var j = 0; j <= aCount; j++) {
			values.push(null);
		}
		datas.push(values);
	}
	return datas;
}

function genInitChartDatas(aSeries, aCount) {
	return $.map(genInitDatas(aSeries, aCount), function(values) {
		return [$.map(values, function(v, j) {
			return [[j, v]];
		})];
	});
}

function pushData(aId, aValues, aCount, aPlot) {
	var datas = allDatas[aId];
	if (!datas || !aPlot) {
		return;
	}
	$.each(datas, function(i, values) {
		values.push(i < aValues.length ? aValues[i] : null);
		while (values.length > aCount + 1) {
			values.shift();
		}
		aPlot.series[i].data = $.map(values, function(v, j) {
			return [[j, v]];
		});
	});
	aPlot.replot();
}
