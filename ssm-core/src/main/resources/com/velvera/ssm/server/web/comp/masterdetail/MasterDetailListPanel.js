// MasterDetailListPanel: its list is a grid of the grid script (slick.grid.ssm.js) and its detail table is drawn by
// the server on a row click, so the panel calls no function of its own.
