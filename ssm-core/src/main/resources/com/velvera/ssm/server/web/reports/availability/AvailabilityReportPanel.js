/*
 * The host and service availability reports (HostAvailabilityReportPanel, ServiceAvailabilityReportPanel) load this
 * script. Their grids, the links of their rows to the hard state changes (Slick.Formatters.*HardStateChangeLinkLabelFormatter)
 * and the resizing after a failed query ($.slickGridLayoutResize) are the grid scripts'; no caller names a function of
 * its own, so it holds none.
 */
