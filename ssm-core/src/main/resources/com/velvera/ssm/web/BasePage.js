/*
 * Loaded by every page of both webs (BasePage.renderHead).
 * - The loading indicator: shown while a Wicket Ajax call runs. A caller that does not want it for its
 *   own call runs disableLoading() before the call is sent and enableLoading() after it.
 * - openDialog / appendHelpIcon: the jQuery UI dialogs of the Dialog components (their open script).
 */
var ssmLoadingEnabled = true;

function enableLoading() {
	ssmLoadingEnabled = true;
}

function disableLoading() {
	ssmLoadingEnabled = false;
}

(function($) {
	var running = 0;

	function indicator() {
		var div = $('#ssmLoading');
		if (div.length === 0) {
			div = $('<div id="ssmLoading" class="ssm-loading">Loading...</div>').css({
				position: 'fixed', top: '4px', left: '50%', zIndex: 10000, padding: '2px 10px',
				background: '#ffffcc', border: '1px solid #c8c880', display: 'none'
			}).appendTo('body');
		}
		return div;
	}

	if (window.Wicket && Wicket.Event) {
		Wicket.Event.subscribe('/ajax/call/beforeSend', function(jqEvent, attrs) {
			if (ssmLoadingEnabled) {
				attrs.ssmLoading = true;
				running++;
				indicator().show();
			}
		});
		Wicket.Event.subscribe('/ajax/call/complete', function(jqEvent, attrs) {
			if (attrs.ssmLoading) {
				attrs.ssmLoading = false;
				running--;
				if (running <= 0) {
					running = 0;
					indicator().hide();
				}
			}
		});
	}
})(jQuery);

/* Opens the element as a jQuery UI dialog with the given options (made once, its options set anew on each open).
 * A dialog in another one's content (a Dialog nested in the content panel) goes when that one closes, as the server
 * drops that content then: a call it would still send (its close callback) is not sent for a removed element. */
function openDialog(aSelector, aOption) {
	var dialog = $(aSelector);
	if (!dialog.dialog('instance')) {
		var parent = dialog.parent().closest('.ui-dialog-content');
		parent.on('dialogclose', function closed(e) {
			if (e.target === this) {
				parent.off('dialogclose', closed);
				if (dialog.dialog('instance')) {
					dialog.dialog('destroy');
				}
				dialog.remove();
			}
		});
	}
	dialog.closest('.ui-dialog').find('.ssm-help-icon').remove();
	// an option the new one leaves out (a previous content's buttons, open and close handlers) is not kept
	dialog.dialog($.extend({ buttons: [], open: null, close: null }, aOption)).dialog('open');
}

/* A dialog that Wicket re-renders (its component added to an Ajax target) is undone first, so that the new markup
 * takes its place in the page (jQuery UI would undo it while it is replaced, out of the node the markup goes into);
 * so is one that came from inside the replaced node (jQuery UI moved it to the body), or its id would name two. */
if (window.Wicket && Wicket.Event) {
	Wicket.Event.subscribe('/dom/node/removing', function(jqEvent, aElement) {
		$($.fn.dialog ? '.ui-dialog-content' : []).each(function() {
			var instance = $(this).dialog('instance');
			if (instance && (this === aElement || $(instance.originalPosition.parent).closest(aElement).length)) {
				$(this).dialog('destroy');
			}
		});
	});
	/* A push without components (SSMWebSocketBehavior.onPush) comes as JSON text with "ids" and "scripts": its scripts run, each in a function as in Wicket's Ajax answer,
	 * on Wicket's default Ajax channel: after the Ajax answer in progress and the scripts it loads (a panel's grid scripts), which the pushed scripts call. */
	Wicket.Event.subscribe('/websocket/message', function(jqEvent, aMessage) {
		if (typeof aMessage === 'string' && aMessage.charAt(0) === '{') {
			Wicket.channelManager.schedule('0|s', function() {
				try {
					$.each(JSON.parse(aMessage).scripts || [], function(i, aScript) { $.globalEval('(function(){' + aScript + '})();'); });
				} finally {
					Wicket.channelManager.done('0|s');
				}
			});
		}
	});
}

/* A help icon in the title bar of the open dialog; the message shows as its tooltip. */
function appendHelpIcon(aSelector, aMessage) {
	var bar = $(aSelector).closest('.ui-dialog').find('.ui-dialog-titlebar');
	$('<span class="ui-icon ui-icon-help ssm-help-icon"></span>').attr('title', aMessage)
		.css({ display: 'inline-block', marginLeft: '6px', verticalAlign: 'middle' })
		.insertAfter(bar.find('.ui-dialog-title')).tooltip();
}

/* StoreSelectPreValueBehavior: a select keeps the value it had before its last change (data 'preValue'). */
$.selectPreValues = {
	bind: function(aId) {
		var select = $('#' + aId);
		select.data('preValue', select.val()).data('curValue', select.val());
		select.off('change.preValue').on('change.preValue', function() {
			select.data('preValue', select.data('curValue')).data('curValue', select.val());
		});
	}
};

/* EnterKeyBehavior: the Enter key in a field of the form does not submit it (its dialog buttons do). */
function disableKeySubmit(aFormId) {
	$('#' + aFormId).off('keydown.disableKeySubmit').on('keydown.disableKeySubmit', 'input', function(e) {
		if (e.which === 13) {
			e.preventDefault();
		}
	});
}
