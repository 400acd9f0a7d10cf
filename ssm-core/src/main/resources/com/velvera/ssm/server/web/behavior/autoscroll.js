// AutoScrollBehavior: a log pane follows the end of its content unless the scroll lock of the detail pane's caption
// (the lock icon providers: clickLock) is on; scrollTo puts it at a fixed position.
function autoscroll(id) {
	var element = document.getElementById(id);
	if (element && !$.scrollLock) {
		element.scrollTop = element.scrollHeight;
	}
}

// (window.scrollTo(x, y) keeps its own meaning.)
window.scrollTo = (function(windowScrollTo) {
	return function(id, position) {
		if (typeof id !== 'string') {
			return windowScrollTo.apply(window, arguments);
		}
		var element = document.getElementById(id);
		if (element) {
			element.scrollTop = position;
		}
	};
})(window.scrollTo);

function clickLock() {
	$.scrollLock = !$.scrollLock;
	$('#scrollLock').toggleClass('lockon-icon', $.scrollLock).toggleClass('lockoff-icon', !$.scrollLock);
}
