// FormModificationJSCheckBehavior: once a field of the watched component has changed (fields of the ignored ids
// aside), an Ajax call from outside it (another tree entry, another pane) asks formChangeMessage first and is not
// sent unless the user agrees. $.ajaxBlock.clear() ends the watch (the panel is removed), resetChanged() takes the
// form as saved. Only clicks are asked about, not timers.
var formChangeMessage;

$.ajaxBlock = {
	id: null,
	ignores: [],
	changed: false,
	clear: function() {
		this.id = null;
		this.changed = false;
	},
	resetChanged: function() {
		this.changed = false;
	}
};

function checkFormChange(id, ignoreIds) {
	var block = $.ajaxBlock;
	block.id = id;
	block.ignores = ignoreIds || [];
	block.changed = false;
	$('#' + id).off('.formChange').on('change.formChange input.formChange', ':input', function() {
		if ($.inArray(this.id, block.ignores) < 0) {
			block.changed = true;
		}
	});
}

Wicket.Event.subscribe('/ajax/call/before', function(jqEvent, attrs) {
	var block = $.ajaxBlock;
	var watched = block.id && document.getElementById(block.id);
	var caller = attrs.c && document.getElementById(attrs.c);
	if (!watched || !block.changed || String(attrs.e) !== 'click' || (caller && $.contains(watched, caller))) {
		return;
	}
	attrs.pre = (attrs.pre || []).concat(function() {
		if (!confirm(formChangeMessage)) {
			return false;
		}
		block.clear();
		return true;
	});
});
