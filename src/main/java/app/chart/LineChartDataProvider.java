/*
 * Exposes one method that returns the chart library's line chart data.
 */
package app.chart;

import lecho.lib.hellocharts.model.LineChartData;

public interface LineChartDataProvider {

    LineChartData getLineChartData();

}
