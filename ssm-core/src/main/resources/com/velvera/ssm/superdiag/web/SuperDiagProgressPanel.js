/*
 * Offline Diagnostics > progress and its detail, the diagnostic summary (SuperDiagSummaryPanel): initSummary() runs when
 * the summary is shown, whose scroll lock icon (#scrollLock) starts off, so the console follows its end again.
 */
function initSummary() {
	$.scrollLock = $('#scrollLock').hasClass('lockon-icon');
}
