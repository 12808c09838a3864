package app.chart;

import app.chartdata.ChartData;

/**
 * Supplies the data a line chart draws; implementers choose its source.
 */
public interface LineChartDataProvider {

    ChartData getLineChartData();

}
