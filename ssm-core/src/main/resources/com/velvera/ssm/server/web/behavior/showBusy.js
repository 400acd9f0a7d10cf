/*
 * Marks layout panes busy while the request that refills them runs: showBusy(['id', ...]) before the request
 * (ShowBusyBehavior, AjaxLoadedEventBehavior), hideBusy('id') when the pane has been rendered anew (PanePanel).
 * A mark that no new pane replaced ends with the Ajax call.
 */
function showBusy(aIds) {
	$.each(aIds, function(i, id) {
		$('#' + id).addClass('ssm-busy').css({ opacity: 0.5, cursor: 'wait' });
	});
}

function hideBusy(aId) {
	$('#' + aId).removeClass('ssm-busy').css({ opacity: '', cursor: '' });
}

if (window.Wicket && Wicket.Event) {
	Wicket.Event.subscribe('/ajax/call/complete', function() {
		$('.ssm-busy').each(function() {
			hideBusy(this.id);
		});
	});
}
