// ResizeBlockBehavior: the block fills the rest of its layout pane's height (less the offset), now and when the
// window is resized.
$.resizeHandler = function(option) {
	var resize = function() {
		var block = $(option.id);
		var pane = $('#' + option.paneName + '-content-panel');
		if (block.length && pane.length) {
			var top = block.offset().top - pane.offset().top;
			block.height(Math.max(0, pane.innerHeight() - top - (option.offset || 0)));
		}
	};
	$(window).off('resize.' + option.id).on('resize.' + option.id, resize);
	resize();
};
