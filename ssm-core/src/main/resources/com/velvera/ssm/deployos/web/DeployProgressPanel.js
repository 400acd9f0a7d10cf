/*
 * OS Deployment > Deployment Progress and its detail, the deployment summary (DeploySummaryPanel): initDeploySummary()
 * runs when the summary is shown, whose scroll lock icon (#scrollLock) starts off, so the console follows its end
 * again; updateDeployOSConsole(id, text) adds the text the server sends (Ajax or web socket) to the console.
 */
function initDeploySummary() {
	$.scrollLock = $('#scrollLock').hasClass('lockon-icon');
}

function updateDeployOSConsole(aId, aText) {
	var pre = $('#' + aId);
	pre.text(pre.text() + aText);
	if (window.autoscroll) {
		autoscroll(pre.parent().attr('id'));
	}
}
