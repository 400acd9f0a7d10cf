/*
 * The layout of ServerLayoutPage (UI Layout, js/jquery.layout-latest.js): mainLayout (north menu bar, west tree,
 * center content, east), treeLayout in the west pane (the tree, south: the west-advance area) and contentLayout
 * in the center pane (master, south: detail). PaneEnum's scripts show and hide these panes; the page calls
 * initSSMLayout() again after it re-renders #mainPage (language change).
 */
var mainLayout, treeLayout, contentLayout;

function initSSMLayout() {
	var main = $('#mainPage');
	mainLayout = main.layout({
		defaults: { spacing_open: 5, spacing_closed: 5 },
		north: { size: 'auto', resizable: false, closable: false, spacing_open: 0 },
		west: { size: 260, minSize: 150 },
		east: { size: 320, minSize: 150, initHidden: true }
	});
	treeLayout = main.children('.ui-layout-west').layout({
		south: { size: 200, initHidden: true }
	});
	contentLayout = main.children('.ui-layout-center').layout({
		south: { size: '45%', initHidden: true }
	});
}

$(function() {
	initSSMLayout();
});
