/*
 * Drives a usage screen whose ViewPager holds a live summary page followed by week, month and
 * six-month chart pages, kept in step with a snapping seek bar. Selecting a chart page sends a
 * period request through UsageInteractor, then reads stored sessions from UsageStorage, trims
 * them, merges them per day, pads them, totals them and draws traffic and savings lines with
 * hellocharts. The summary page shows the latest stored session instead, and is refreshed by VPN
 * status broadcasts and by UsageLoader callbacks that read tunnel counters from /proc/net/dev.
 * Page views are shared through pageViews, and the record lists, latestRecord and firstTimestamp
 * are reused across renders. init must run before onViewCreated, registerReceiver is paired with
 * unregisterReceiver, and release drops the fragment so that shouldStop reports true.
 */
package app.usage2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalmelor.R;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import com.jalmelor.jalmelor.status.StatusCell;
import com.jalmelor.snappingseekbar.library.views.SnappingSeekBar;
import com.jalmelor.usage.navigation.Navigator;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.theme.ThemeHelper;
import app.usage.UsagePeriod;
import app.usage.UsageStorage;
import app.usage3.UsageState;
import app.usagerequest.UsageFormatter;
import app.usagerequest.UsageInteractor;
import app.usagerequest.UsageRequest;
import app.usageloader.UsageLoader;
import app.vpn.VpnStatus;
import menu.MenuAction;
import usage.bean.UsageSession2;

import lecho.lib.hellocharts.formatter.AxisValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Acts as listener for three sources: seek bar selections move the pager, pager selections sync
 * the seek bar and load data, and UsageLoader callbacks update the live duration and download
 * cells.
 */
public class UsagePagerPresenter  implements SnappingSeekBar.OnItemSelectionListener,
        ViewPager.OnPageChangeListener, UsageLoader.UsageLoadListener {

    /**
     * Host fragment through which all resources, strings and views are reached; release sets it to
     * null, after which shouldStop returns true.
     */
    private Fragment fragment;
    private Navigator navigator;
    private UsageInteractor usageInteractor;

    private ViewPager viewPager;
    private SnappingSeekBar seekBar;

    /**
     * Both lists are created once in init, then cleared and refilled by reloadRecords on every
     * render, and renderChart trims, merges and pads them in place, so after a render they hold
     * chart-ready entries rather than raw storage contents.
     */
    private List<UsageSession2> thisDeviceRecords;
    private List<UsageSession2> allDevicesRecords;
    /**
     * Last entry of the this-device 30-day store; loadLatestRecord only assigns it when the store
     * is non-empty, so an empty store keeps the previous value (initially null).
     */
    private UsageSession2 latestRecord;

    private static final String USAGE_REQUESTED_BUNDLE_KEY = "USAGE_REQUESTED_BUNDLE_KEY";

    /**
     * Restored from the saved bundle in onViewCreated and forced to true whenever a network
     * connection lets the current-period request go out.
     */
    private boolean usageRequested;
    private UsageLoader usageLoader;

    /**
     * Date of the first record in the most recent render, used as the x-axis origin for minute
     * offsets and as the base of DateAxisFormatter; it keeps its old value when a render has no
     * records.
     */
    private long firstTimestamp;

    private static final String USAGE_REQUEST_IN_PROGRESS_BUNDLE_KEY
            = "USAGE_REQUEST_IN_PROGRESS_BUNDLE_KEY";

    /**
     * Set true when onViewCreated issues the request, set false when offline after an earlier
     * request, and written to the bundle by saveState.
     */
    private boolean usageInProgress;

    // Page views by pager position.
    private WeakHashMap<Integer,View> pageViews = new WeakHashMap<>();

    /**
     * Returns null once the fragment's view has been destroyed, which onUsageLoaded checks before
     * touching cells.
     */
    private View getFragmentView() {
        return fragment.getView();
    }

    /**
     * Only stores collaborators; init must still be called to create the record lists and the
     * loader before onViewCreated uses them.
     */
    public UsagePagerPresenter(Fragment fragment, Navigator navigator, UsageInteractor usageInteractor) {
        this.fragment = fragment;
        this.navigator = navigator;
        this.usageInteractor = usageInteractor;
    }

    /**
     * Shared by both device radio buttons on every chart page; running onPageSelected again issues
     * a fresh request and re-renders, and reloadRecords reads the newly checked button to pick
     * which list is charted.
     */
    private View.OnClickListener deviceSelectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Re-render the current page when the device selection changes.
            onPageSelected(viewPager.getCurrentItem());
        }
    };

    private FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    private Resources getResources() {
        return fragment.getResources();
    }

    private String getString(int stringId) {
        return fragment.getString(stringId);
    }

    /**
     * Formats a string resource with arguments through the fragment, for example the period name
     * inserted into usage_title_format.
     */
    public final String getFormattedString(int stringId, Object... formatArgs) {
        return fragment.getString(stringId, formatArgs);
    }

    /**
     * Routes seek bar selections to onItemSelected, which moves the pager.
     */
    private void bindSeekBar(View view, int seekBarViewId) {
        seekBar = view.findViewById(seekBarViewId);
        seekBar.setOnItemSelectionListener(this);
    }

    /**
     * Positions map to the CURRENT, WEEK, MONTH and SIX_MONTHS constants, and the page count comes
     * from the usage_periods array, so that array must list the periods in the same order;
     * requestUsage throws for any position past SIX_MONTHS.
     */
    class UsagePagerAdapter extends PagerAdapter {

        /**
         * Set by restoreState; the next instantiateItem call, whatever its position, runs
         * onPageSelected for that position and then clears the flag.
         */
        private boolean pendingPageSelect = false;

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View pageView;

            // The summary page fills its totals right away only when it is the page currently
            // shown; otherwise its content waits for onPageSelected.
            if (position == CURRENT) {
                pageView = createSummaryView(container);
                if (viewPager.getCurrentItem() == CURRENT) {
                    loadLatestRecord();
                    updateTotals(pageView);
                }
            } else {
                pageView = createUsageView(container, position);
            }

            // Registered before the page is added so onPageSelected, onRefresh and
            // refreshThisDevice can find it by position.
            pageViews.put(position, pageView);

            container.addView(pageView);

            if (pendingPageSelect) {
                pendingPageSelect = false;
                onPageSelected(position);
            }

            return pageView;
        }

        /**
         * Inflates the summary layout, themes its header and state text, wires the server button
         * to the navigator, and decides ads-blocked visibility from the preference at creation
         * time; updateTotals re-evaluates visibility later.
         */
        private View createSummaryView(ViewGroup container) {
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.usage_summary_page, container, false);

            ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.tunnel_state_text));
            View usageHeader = view.findViewById(R.id.usage_header);
            ThemeHelper.applyBackgroundTheme(getActivity(), usageHeader);

            View serverButton = view.findViewById(R.id.server_location_button);
            serverButton.setOnClickListener(serverLocationListener);

            if (isAdBlocking()) {
                view.findViewById(R.id.ads_blocked_cell).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ads_blocked_cell).setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Builds a chart page whose title names its period, showing the savings and ads-blocked
         * blocks only when the brand, account and preference rules allow, with both device buttons
         * re-rendering through deviceSelectionListener.
         */
        private View createUsageView(ViewGroup container, int position) {

            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.usage_page, container, false);
            SegmentedGroup segmentedGroup = view.findViewById(R.id.device_group);

            TextView usageTitle = view.findViewById(R.id.usage_title);

            // Stays empty for positions other than the three chart periods; CURRENT never reaches
            // here because instantiateItem builds the summary page for it.
            String formatArgument = "";
            if (position == WEEK) {
                formatArgument = getString(R.string.period_week);
            } else if (position == MONTH) {
                formatArgument = getString(R.string.period_month);
            } else if (position == SIX_MONTHS) {
                formatArgument = getString(R.string.period_six_months);
            }
            usageTitle.setText(getFormattedString(R.string.usage_title_format, formatArgument));
            ThemeHelper.applyTextTheme(getActivity(), usageTitle);

            ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.data_label));
            ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.data_total));

            // Savings are hidden when isAolAcc holds, the last profile's account type is "HSN", or
            // the brand is not main or hybrid; updateTotals applies the same three checks to the
            // summary cell and renderChart leaves the savings line out for the brand checks.
            if (ApplicationVersionConfig.isAolAcc() || ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN") || !ApplicationVersionConfig.isMainOrHybridBrand()) {
                view.findViewById(R.id.savings_container).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.savings_container).setVisibility(View.VISIBLE);
                ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.savings_label));
                ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.savings_total));
            }

            if (isAdBlocking()) {
                view.findViewById(R.id.ads_blocked_container).setVisibility(View.VISIBLE);
                ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.ads_blocked_label));
                ThemeHelper.applyTextTheme(getActivity(), view.findViewById(R.id.ads_blocked_total));
            } else {
                view.findViewById(R.id.ads_blocked_container).setVisibility(View.GONE);
            }

            view.findViewById(R.id.this_device_button).setOnClickListener(deviceSelectionListener);
            view.findViewById(R.id.all_devices_button).setOnClickListener(deviceSelectionListener);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return object == view;
        }

        @Override
        public int getCount() {
            // Reads the string array on every call; its length is the number of pages.
            return getResources().getStringArray(R.array.usage_periods).length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.usage_periods)[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but leaves its pageViews entry in place.
            container.removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // After the pager restores its saved position, the page it instantiates next must
            // still be loaded, because no page change event fires for a restored page.
            super.restoreState(state, loader);

            // Execute the pageSelected action once the restored page is instantiated.
            pendingPageSelect = true;
        }
    }

    private View.OnClickListener serverLocationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            navigator.navigate(MenuAction.SERVER_LOCATION);
        }
    };

    /**
     * Reads the ad-blocking preference fresh on each call, so page visibility follows the current
     * setting.
     */
    private boolean isAdBlocking() {
        return PWFServicesPreferencesStorage.getInstance().isAdBlocking();
    }

    /**
     * Matches only when both the year and the given field agree; for DAY_OF_YEAR, day 45 of one
     * year and day 45 of the next year differ, while two times on the same day match regardless of
     * hour.
     */
    private boolean sameCalendarField(Calendar calendarA, Calendar calendarB, int calendarField) {
        return (calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                calendarA.get(calendarField) == calendarB.get(calendarField));
    }

    /**
     * Applies the year-plus-field comparison to two millisecond timestamps, using Calendar
     * instances in the default time zone and locale.
     */
    private boolean isSamePeriod(long timestampA, long timestampB, int calendarField) {
        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarA.setTimeInMillis(timestampA);
        calendarB.setTimeInMillis(timestampB);

        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                calendarA.get(calendarField) == calendarB.get(calendarField);
    }

    /**
     * Expects records in ascending date order and finds the first one strictly after now minus
     * numDays at the current time of day, clearing everything before it; if none qualifies the
     * list is emptied. Example: numDays 7 at 14:00 gives a cutoff of 14:00 seven days ago, so a
     * record from that day at 09:00 is dropped and one at 15:00 is kept.
     */
    private static void dropRecordsBefore(List<UsageSession2> records, int numDays) {

        Calendar earliestDate = Calendar.getInstance();
        earliestDate.add(Calendar.DATE, -numDays);

        for (int i = 0 ; i < records.size() ; i++) {
            Calendar recordDate = Calendar.getInstance();
            recordDate.setTimeInMillis(records.get(i).getDate());
            if (recordDate.after(earliestDate)) {
                records.subList(0,i).clear();
                return;
            }
        }
        records.clear();
    }

    /**
     * Predicate deciding whether a later timestamp joins the group started by a reference
     * timestamp.
     */
    private interface RecordMerger {
        boolean shouldMerge(long timestampA, long timestampB);
    }

    // Merges records that fall on the same day.
    private void mergeSameDay(List<UsageSession2> records) {
        // Each record is compared with the timestamp of the group's first record, by year and day
        // of year.
        mergeRecords(records, new RecordMerger() {
            @Override
            public boolean shouldMerge(long timestampA, long timestampB) {
                return isSamePeriod(timestampA, timestampB, Calendar.DAY_OF_YEAR);
            }
        });
    }

    private static void prepareRecords(List<UsageSession2> records) {
    }

    /**
     * Maps a pager position to the matching UsagePeriod request; results come back asynchronously,
     * and onRefresh redraws from storage when they arrive.
     */
    private void requestUsage(int pagerPosition) {

        switch (pagerPosition) {
            case CURRENT:
                usageInteractor.request(new UsageRequest.PeriodRequest(UsagePeriod.CURRENT));
                break;
            case WEEK:
                usageInteractor.request(new UsageRequest.PeriodRequest(UsagePeriod.WEEK));
                break;
            case MONTH:
                usageInteractor.request(new UsageRequest.PeriodRequest(UsagePeriod.MONTH));
                break;
            case SIX_MONTHS:
                usageInteractor.request(new UsageRequest.PeriodRequest(UsagePeriod.SIX_MONTHS));
                break;
            default:
                throw new IllegalArgumentException(
                        "Can't match Period with requestType "
                                + pagerPosition);
        }
    }

    /**
     * Compacts the list in place with a read index i and a write index j: following records that
     * match the head at j have their traffic, savings and blocked-ad counts added into it, and the
     * first non-matching record is moved to j+1 as the next head. Same-period records must be
     * adjacent. Example: [day1 5MB, day1 3MB, day2 2MB] becomes [day1 8MB, day2 2MB]; j ends at 1
     * and index 2 onward is cleared. The head objects themselves are modified.
     */
    private void mergeRecords(List<UsageSession2> records, RecordMerger recordMerger) {
        // Merge consecutive records that the merger places in the same period

        if (records.size() < 2) return;

        int i = 1;
        int j = 0;
        while (i < records.size()) {

            long refTimestamp = records.get(j).getDate();

            while (i < records.size() && recordMerger.shouldMerge(refTimestamp, records.get(i).getDate())) {
                records.get(j).setTraffic(
                        records.get(j).getTraffic() +
                                records.get(i).getTraffic());

                records.get(j).setSavings(
                        records.get(j).getSavings() +
                                records.get(i).getSavings());

                records.get(j).setAdBlocked(
                        records.get(j).getAdBlocked() +
                                records.get(i).getAdBlocked());

                i++;
            }

            // Every remaining record was merged into the current head, so j already marks the last
            // kept entry.
            if (i >= records.size()) break;

            // j is advanced before the write so the next head lands right after the previous one,
            // overwriting entries already merged or moved.
            records.set(++j, records.get(i++));
        }

        // Discards the leftover slots past the last head; after the example above, only index 2 is
        // removed.
        records.subList(j+1, records.size()).clear();

    }

    /**
     * Formats x-axis values, which are minute offsets from baseTime: axisType 0 gives month/day
     * numbers, 1 gives the abbreviated month name, and any other type throws
     * IllegalArgumentException.
     */
    private static class DateAxisFormatter implements AxisValueFormatter {

        private final long baseTime;
        private final int axisType;

        public DateAxisFormatter(long baseTime, int axisType) {
            this.axisType = axisType;
            this.baseTime = baseTime;
        }

        /**
         * Converts minutes to milliseconds; for example, offset 1440 is 1440 * 60 * 1000 =
         * 86,400,000 ms, one day after baseTime.
         */
        private long getTimestamp(long minuteNumberSinceBaseTime) {
            return baseTime + (minuteNumberSinceBaseTime * 60 * 1000);
        }

        @Override
        public int formatValueForAutoGeneratedAxis(char[] formattedValue, float value, int digits) {

            // The float axis value is truncated to whole minutes before conversion.
            long timestamp = getTimestamp((long) value);

            char[] chars;

            switch (axisType) {
                case 0:
                    SimpleDateFormat smpDateFormat = new SimpleDateFormat("MM/dd",
                            Locale.getDefault());
                    String formattedDate = smpDateFormat.format(new Date(timestamp));

                    chars = formattedDate.toCharArray();
                    break;
                case 1:
                    SimpleDateFormat smpMonthFormat = new SimpleDateFormat("MMM",
                            Locale.getDefault());
                    String formattedMonth = smpMonthFormat.format(new Date(timestamp));

                    chars = formattedMonth.toCharArray();
                    break;
                default:
                    throw new IllegalArgumentException("Invalid format type argument.");
            }

            // Writes the text at the end of the library-supplied buffer and returns its length,
            // which is how hellocharts formatters report their output.
            System.arraycopy(chars, 0,
                    formattedValue, formattedValue.length - chars.length, chars.length);

            return chars.length;
        }

        @Override
        public int formatValueForManualAxis(char[] formattedValue, AxisValue value) {
            // Manual axis values go through the same conversion; the digits argument is not used.
            return formatValueForAutoGeneratedAxis(formattedValue, value.getValue(), 0);
        }
    }

    /**
     * Starts from a copy of the maximum viewport computed from the chart data, so it must run
     * after setLineChartData, then pins the left edge at 0 and stretches the right edge by 10
     * percent.
     */
    private void configureChart(LineChartView chart, boolean multiplePoints) {

        Viewport currentViewport = new Viewport(chart.getMaximumViewport());

        // Leave a little bit of space for the end of the graph.
        currentViewport.left = 0;
        currentViewport.right *= 1.1f;

        // If there is more than one point in the chart, we float the vertical viewport windows.
        // This allows for a nice view of the graph rather than top or bottom aligned.
        if (multiplePoints) {
            // Example: top 100 and bottom 0 give extra 10, so the vertical range becomes -10 to
            // 110.
            float extra = (currentViewport.top - currentViewport.bottom) * .1f;

            currentViewport.top += extra;
            currentViewport.bottom -= extra;
        }

        // If there is just one point on the chart we use a fixed vertical range of -3 to 3,
        // keeping the point centered vertically.
        else {
            currentViewport.bottom = -3;
            currentViewport.top = 3;
        }

        chart.setMaximumViewport(currentViewport);
        chart.setCurrentViewport(currentViewport);
        // Will set current view port also to where the max viewport is. Leaving a small margin
        // from the end of the chart.
    }

    /**
     * Axis values are in megabytes, matching the MB units used for the totals; values above 1024
     * are divided by 1024 and labelled in gigabytes. Example: 1536 becomes "1.5" plus the gigabyte
     * unit, while exactly 1024 stays in megabytes.
     */
    private static class DataSizeFormatter implements AxisValueFormatter {

        private Context context;

        public DataSizeFormatter(Context context) {
            this.context = context;
        }

        @Override
        public int formatValueForAutoGeneratedAxis(char[] formattedValue, float value, int digits) {
            boolean inGigabytes = false;
            float sizeValue = value;

            if (sizeValue > 1024) {
                sizeValue /= 1024f;
                inGigabytes = true;
            }

            // The "#.##" pattern drops trailing zeros, so 2.50 prints as "2.5", and the unit
            // string is appended without a separator.
            String formattedText = new DecimalFormat("#.##").format(sizeValue);
            formattedText += inGigabytes ?
                    context.getString(R.string.unit_gigabytes) : context.getString(R.string.unit_megabytes);

            char[] chars = formattedText.toCharArray();

            System.arraycopy(chars, 0,
                    formattedValue, formattedValue.length - chars.length, chars.length);

            return chars.length;
        }

        @Override
        public int formatValueForManualAxis(char[] formattedValue, AxisValue value) {
            return formatValueForAutoGeneratedAxis(formattedValue, value.getValue(), 0);
        }
    }

    /**
     * Mutable accumulator filled by sumRecords; all totals start at zero, so an empty list yields
     * zeros.
     */
    private static class RecordTotals {
        public double totalData = 0;
        public double totalSavings = 0;
        public int totalAdsBlocked = 0;
    }

    private RecordTotals sumRecords(List<UsageSession2> records) {

        RecordTotals recordTotals = new RecordTotals();

        int i = 0;
        while (i < records.size()) {
            recordTotals.totalData += records.get(i).getTraffic();
            recordTotals.totalSavings += records.get(i).getSavings();
            recordTotals.totalAdsBlocked += records.get(i).getAdBlocked();
            i++;
        }

        return recordTotals;
    }

    /**
     * Shows the value with exactly two decimals and the megabyte unit, so zero displays as "0.00"
     * followed by the unit, with separators from the default locale.
     */
    private void setDecimalText(View parent, double decimal, int viewId) {

        DecimalFormat df = new DecimalFormat("0.00");
        String formattedText = df.format(decimal)+" "+getString(R.string.unit_megabytes);

        TextView textView = parent.findViewById(viewId);
        textView.setText(formattedText);
    }

    private void setIntText(View parent, int integer, int viewId) {
        String formattedText = String.format(Locale.getDefault(), "%d", integer);

        TextView textView = parent.findViewById(viewId);
        textView.setText(formattedText);
    }

    /**
     * Totals are taken from whatever records the list holds at call time; renderChart calls this
     * after trimming and merging but before zero padding.
     */
    private void updateSummaries(View parent, List<UsageSession2> records) {

        RecordTotals recordTotals = sumRecords(records);

        setDecimalText(parent, recordTotals.totalData, R.id.data_total);
        setDecimalText(parent, recordTotals.totalSavings, R.id.savings_total);

        setIntText(parent, recordTotals.totalAdsBlocked, R.id.ads_blocked_total);
    }

    /**
     * Pager positions; these must match the order of the usage_periods array and the seek bar
     * items.
     */
    private static final int CURRENT = 0;

    private static final int WEEK = 1;

    private static final int MONTH = 2;
    private static final int SIX_MONTHS = 3;

    /**
     * Stores both request flags under their bundle keys; only usageRequested is read back in
     * onViewCreated.
     */
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(USAGE_REQUESTED_BUNDLE_KEY, usageRequested);
        savedInstanceState.putBoolean(USAGE_REQUEST_IN_PROGRESS_BUNDLE_KEY, usageInProgress);
    }

    /**
     * The six-month page reads the 6-month stores, while the week and month pages both read the
     * 30-day stores and narrow them later in renderChart; both lists are refilled, but only the
     * one picked by the checked radio button is drawn.
     */
    private void reloadRecords(View container, int pageIndex) {

        thisDeviceRecords.clear();
        allDevicesRecords.clear();

        if (pageIndex == SIX_MONTHS) {
            thisDeviceRecords.addAll(
                    UsageStorage.loadRecords("SP_KEY_THIS_DEVICE_6_MONTHS", getActivity().getApplicationContext())
            );

            allDevicesRecords.addAll(
                    UsageStorage.loadRecords("SP_KEY_ALL_DEVICES_6_MONTHS", getActivity().getApplicationContext())
            );
        } else {
            thisDeviceRecords.addAll(
                    UsageStorage.loadRecords("SP_KEY_THIS_DEVICE_30_DAYS", getActivity().getApplicationContext())
            );

            allDevicesRecords.addAll(
                    UsageStorage.loadRecords("SP_KEY_ALL_DEVICES_30_DAYS", getActivity().getApplicationContext())
            );
        }

        // The checked radio button selects which device's records are shown
        RadioButton radioButton = container.findViewById(R.id.this_device_button);
        // These marker strings are compared in renderChart, where anything other than
        // "thisDeviceSerial" selects the all-devices list.
        renderChart(container, radioButton.isChecked() ? "thisDeviceSerial" : "allDevicesSerial", pageIndex);

    }

    /**
     * Runs on VPN status broadcasts and refreshes the summary only when it is the visible page and
     * its view has been instantiated.
     */
    private void refreshThisDevice() {

        int viewPagerIndex = viewPager.getCurrentItem();

        if (pageViews.containsKey(viewPagerIndex) && viewPagerIndex == CURRENT) {
            View container = pageViews.get(viewPagerIndex);
            loadLatestRecord();
            updateTotals(container);
        }
    }

    /**
     * Must run before onViewCreated, which starts usageLoader, and before any render uses the
     * record lists.
     */
    public void init() {
        thisDeviceRecords = new ArrayList<>();
        allDevicesRecords = new ArrayList<>();

        usageLoader = new UsageLoader(this);
    }

    /**
     * Drops the fragment, navigator and interactor; afterwards shouldStop returns true, and
     * methods that reach the fragment can no longer be used.
     */
    public void release() {
        navigator = null;
        fragment = null;
        usageInteractor = null;
    }

    /**
     * The usageState argument is not read; a chart page is redrawn from storage without issuing a
     * new request, and the summary page reloads its latest record and updates its totals only if
     * its view exists.
     */
    public void onRefresh(UsageState usageState) {
        // this performs something similar to onPageSelected(viewPager.getCurrentItem())

        int viewPagerIndex = viewPager.getCurrentItem();
        View contentView = pageViews.get(viewPagerIndex);

        if (viewPagerIndex != CURRENT) {
            reloadRecords(contentView, viewPagerIndex);
        } else {
            // The summary page only needs the latest record
            loadLatestRecord();

            if (contentView == null) return;

            updateTotals(contentView);
        }
    }

    /**
     * Called by renderChart only when records were found, so a chart page with no stored records
     * keeps showing its loading view.
     */
    private void hideLoading(View pageView) {
        View loadingView = pageView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading(View pageView) {
        View loadingView = pageView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * When VpnStatus.getStateTimestamp() is -1 the header and cells are shown with the latest
     * record's values; any other value hides them and shows the hidden title instead. The brand
     * and account checks at the end run after both branches, so they override the savings
     * visibility set above.
     */
    private void updateTotals(View fragmentView) {

        StatusCell downloadView = fragmentView.findViewById(R.id.download_cell);
        StatusCell savingsView = fragmentView.findViewById(R.id.savings_cell);
        StatusCell adsBlockedView = fragmentView.findViewById(R.id.ads_blocked_cell);
        StatusCell durationView = fragmentView.findViewById(R.id.duration_cell);

        if (VpnStatus.getStateTimestamp() == -1) {
            TextView tunnelStateView = fragmentView.findViewById(R.id.tunnel_state_text);
            tunnelStateView.setText(R.string.usage_summary_title);

            fragmentView.findViewById(R.id.usage_header).setVisibility(View.VISIBLE);

            fragmentView.findViewById(R.id.usage_cells).setVisibility(View.VISIBLE);
            if (ApplicationVersionConfig.isAolAcc())
                savingsView.setVisibility(View.GONE);
            else
                savingsView.setVisibility(View.VISIBLE);
            if (isAdBlocking()) {
                adsBlockedView.setVisibility(View.VISIBLE);
            } else {
                adsBlockedView.setVisibility(View.GONE);
            }

            // Index 0 fills the cell with traffic and 1 with savings; a null latestRecord shows
            // the empty text.
            setAmountCell(downloadView, latestRecord, 0);
            setAmountCell(savingsView, latestRecord, 1);
            setValueText(adsBlockedView, latestRecord);
            setLatestDuration(durationView);
        } else {
            TextView tunnelStateView = fragmentView.findViewById(R.id.tunnel_state_text);
            tunnelStateView.setText(R.string.usage_hidden_title);

            fragmentView.findViewById(R.id.usage_header).setVisibility(View.GONE);

            fragmentView.findViewById(R.id.usage_cells).setVisibility(View.GONE);
            savingsView.setVisibility(View.GONE);
            adsBlockedView.setVisibility(View.GONE);
        }



        // Placed after the branch so a savings cell made visible above is hidden again for
        // non-main, non-hybrid brands.
        if (!ApplicationVersionConfig.isMainOrHybridBrand()) {
            savingsView.setVisibility(View.GONE);
        }

        if (ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN"))
            savingsView.setVisibility(View.GONE);

    }

    /**
     * Shows the blocked-ad count of the record, or the empty placeholder text when no record has
     * been loaded yet.
     */
    private void setValueText(StatusCell cellView, UsageSession2 record) {
        if (record != null) {
            cellView.setValue(String.valueOf(record.getAdBlocked()));
        } else {
            cellView.setValue(getString(R.string.ads_blocked_empty));
        }
    }

    // Shows the duration of the latest record
    private void setLatestDuration(StatusCell durationView) {

        // With no latest record the duration cell keeps whatever value it already shows.
        if (latestRecord == null) return;
        durationView.setValue(UsageFormatter.formatDuration(latestRecord.getDuration() * 1000L));
    }

    private void setAmountCell(StatusCell cellView, UsageSession2 record, int amountIndex) {

        if (record != null) {
            // amountIndex 0 shows traffic and any other value shows savings. A null record shows
            // the empty text.
            double value = amountIndex == 0 ? record.getTraffic() : record.getSavings();

            DecimalFormat df = new DecimalFormat("0.00");
            cellView.setValue(df.format(value)+" "+getString(R.string.unit_megabytes));
        } else {
            cellView.setValue(getString(R.string.amount_empty));
        }
    }

    /**
     * Reads the this-device 30-day store fresh on each call and treats its last entry as the
     * newest; the local list shadows the field, so the shared list used for charts is left
     * untouched.
     */
    private void loadLatestRecord() {
        List<UsageSession2> thisDeviceRecords = UsageStorage.loadRecords("SP_KEY_THIS_DEVICE_30_DAYS", getActivity().getApplicationContext());

        if (thisDeviceRecords.size() > 0) {
            latestRecord = thisDeviceRecords.get(thisDeviceRecords.size() - 1);
        }
    }

    /**
     * Binds the seek bar and adapter first, sends the current-period request when a network is
     * available, starts the loader, and adds the page listener last, so pager setup itself does
     * not fire onPageSelected. usageLoader comes from init, which must already have run.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindSeekBar(view, R.id.period_seek_bar);

        viewPager = view.findViewById(R.id.usage_view_pager);
        viewPager.setAdapter(new UsagePagerAdapter());

        if (savedInstanceState != null) {
            usageRequested = savedInstanceState.getBoolean(USAGE_REQUESTED_BUNDLE_KEY, false);
        }

        // When connected, a request is always issued and both flags are set; when offline, a
        // request remembered from a saved state only has its progress flag cleared.
        if (NetworkUtilities.isNetworkConnected(getActivity().getApplicationContext())) {
            usageRequested = true;
            usageInProgress = true;

            requestUsage(CURRENT);
        } else if (usageRequested) {
            usageInProgress = false;
        }

        usageLoader.start();

        viewPager.addOnPageChangeListener(this);

    }

    /**
     * Uses the local broadcast manager, so only status broadcasts sent inside the app reach the
     * receiver; must be balanced by unregisterReceiver.
     */
    public void registerReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiver,
                new IntentFilter(VpnStatus.ACTION_STATUS_UPDATED));
    }

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Rechecks the action, then refreshes the summary page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (VpnStatus.ACTION_STATUS_UPDATED.equals(intent.getAction())) {
                refreshThisDevice();
            }
        }
    };

    /**
     * Reports true once release has run or the fragment's view is gone, signalling the loader to
     * stop delivering callbacks.
     */
    @Override
    public boolean shouldStop() {
        return fragment == null || fragment.getView() == null;
    }

    /**
     * Matches a trimmed line starting with "tun", one digit and a colon, so interfaces with
     * two-digit numbers do not match.
     */
    private static final Pattern TUNNEL_NAME_PATTERN = Pattern.compile("^tun\\d:");

    // Reads the tunnel interface's traffic counters from /proc/net/dev.

    private String[] readNetDevStats() {
        // Scans /proc/net/dev line by line and returns the columns of the first tunnel interface
        // whose counters are not all zero; a missing file, no matching line or any parsing error
        // yields null.
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/net/dev")));
            try {
                while (true) {
                    // At end of file readLine returns null and trim throws, which the catch below
                    // turns into the null result.
                    String line = reader.readLine().trim();
                    Matcher matcher = TUNNEL_NAME_PATTERN.matcher(line);
                    if (matcher.find()) {
                        line = line.substring(matcher.group().length());
                        // The substring starts right after the colon, with or without spaces after
                        // it. The leading space makes split yield an empty first element either way,
                        // which puts received bytes at index 1 and transmitted bytes at index 9, as
                        // read in onUsageLoaded.
                        String[] columns = (" " + line).split(" +");

                        // /proc/net/dev lists 16 counters per interface, at indexes 1 to 16 here;
                        // the first non-zero counter ends the check and returns the columns, so a
                        // tunnel with all-zero counters gives null and the download cell keeps its
                        // value.
                        for (int i = 1; i < 17; i++) {
                            if (!columns[i].equals("0")) break;

                            // Every counter is zero.
                            if (i == 16) return null;
                        }

                        return columns;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Closes the reader on every path out of the inner try, including the exception
                // used to end the scan.
                reader.close();
            }
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Loader callback with the running flag and a formatted duration; it updates only views that
     * exist in the fragment's current hierarchy and does nothing while the tunnel is not running.
     */
    @Override
    public void onUsageLoaded(boolean running, String duration) {
        View fragmentView = getFragmentView();

        // fragmentView will be null if the view was destroyed.
        if (fragmentView == null) {
            return;
        }

        StatusCell durationCell = fragmentView.findViewById(R.id.duration_cell);
        StatusCell usageDownload = fragmentView.findViewById(R.id.download_cell);

        if (durationCell != null && running) {
            durationCell.setValue(duration);

            String[] netStats = readNetDevStats();

            if (netStats != null) {
                // Index 1 is received bytes and index 9 transmitted bytes; their sum is shown in
                // megabytes. Example: 3,145,728 plus 1,048,576 bytes is 4,194,304, divided by 1024
                // twice gives "4.00".
                double totalRx = Double.valueOf(netStats[1]);
                double totalTx = Double.valueOf(netStats[9]);
                DecimalFormat df = new DecimalFormat("0.00");
                usageDownload.setValue(df.format((totalRx + totalTx) / 1024d / 1024d)+" "+getString(R.string.unit_megabytes));

            }
        }
    }

    /**
     * Moving the pager fires onPageSelected, which sets the seek bar back to the same index.
     */
    @Override
    public void onItemSelected(int position, String text) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No op
    }

    /**
     * Syncs the seek bar first; a chart page must already be instantiated, then gets its loading
     * view, a new request and an immediate redraw from storage, while the summary page shows
     * stored totals before requesting fresh data.
     */
    @Override
    public void onPageSelected(int position) {
        seekBar.setProgressToIndex(position);
        View contentView = pageViews.get(position);

        if (position != CURRENT) {
            if (contentView == null) return;
            showLoading(contentView);
            requestUsage(position);
            reloadRecords(contentView, position);
        } else {
            // CURRENT
            loadLatestRecord();
            updateTotals(contentView);
            // new content will be loaded on response to usage request
            requestUsage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no op
    }

    /**
     * Expects ascending records with at most one per day, as mergeSameDay leaves them, and builds
     * numDays + 1 entries, one per day from numDays ago through today, reusing a record when its
     * day matches and inserting a zero entry otherwise. Example: numDays 7 gives 8 entries;
     * records on the third and sixth days of the window land at indexes 2 and 5.
     */
    private void fillMissingDays(List<UsageSession2> records, int numDays) {
        List<UsageSession2> filledRecords = new ArrayList<>(numDays);

        Calendar earliestDate = Calendar.getInstance();
        earliestDate.add(Calendar.DATE, -numDays);

        int i = 0;
        for (int j = 0; j <= numDays; j++) {
            UsageSession2 currentRecord = null;

            if (i < records.size()) {
                Calendar recordDate = Calendar.getInstance();
                recordDate.setTimeInMillis(records.get(i).getDate());

                if (sameCalendarField(earliestDate, recordDate, Calendar.DAY_OF_YEAR)) {
                    currentRecord = records.get(i);
                    i++;
                }
            }

            if (currentRecord == null) {
                // Zero-valued entry carrying the cursor's timestamp, so the chart still gets a
                // point for that day.
                currentRecord = new UsageSession2(0L, earliestDate.getTimeInMillis(), 0.0, 0L, "", 0, 0.0, 0);
            }

            filledRecords.add(j, currentRecord);
            earliestDate.add(Calendar.DATE, 1);
        }

        records.clear();
        records.addAll(filledRecords);
    }

    /**
     * Picks the list by device marker. Week keeps the last 7 days and month the last 31, each
     * merged per day, totalled, then padded to 8 or 32 daily points; six months is totalled and
     * drawn unchanged. Each record becomes a traffic point and a savings point at its minute
     * offset from the first record, for example 2880 for a record two days later.
     */
    private void renderChart(View parent, String deviceMarker, int pageIndex) {

        List<Line> dataList = new ArrayList<>();
        List<AxisValue> labelValues = new ArrayList<>();
        List<PointValue> dataPoints = new ArrayList<>();
        List<PointValue> savingsPoints = new ArrayList<>();

        LineChartView chart = parent.findViewById(R.id.usage_chart);

        Line trafficLine = new Line();
        Line savingsLine = new Line();

        List<UsageSession2> records;

        if (deviceMarker.equals("thisDeviceSerial")) {
            records = thisDeviceRecords;
        } else {
            records = allDevicesRecords;
        }

        prepareRecords(records);

        if (pageIndex == WEEK) {
            dropRecordsBefore(records, 7);
            mergeSameDay(records);
            updateSummaries(parent, records);
            fillMissingDays(records, 7);
        } else if (pageIndex == MONTH) {
            dropRecordsBefore(records, 31);
            mergeSameDay(records);
            updateSummaries(parent, records);
            fillMissingDays(records, 31);
        } else {
            updateSummaries(parent, records);
        }

        if (records.size() > 0) {
            firstTimestamp = records.get(0).getDate();
            // Hides the loading view of the page stored for pageIndex, which is the same page
            // passed in as parent.
            hideLoading(pageViews.get(pageIndex));
        }

        int i = 0;
        while (i < records.size()) {
            UsageSession2 record = records.get(i);

            // Integer division truncates the offset to whole minutes, the unit DateAxisFormatter
            // converts back.
            long minuteNumber = (record.getDate() - firstTimestamp) / (60 * 1000);
            dataPoints.add(new PointValue(minuteNumber, (float) record.getTraffic()));
            savingsPoints.add(new PointValue(minuteNumber, (float) record.getSavings()));
            labelValues.add(new AxisValue(minuteNumber));
            i++;
        }

        trafficLine.setColor(ContextCompat.getColor(getActivity(), R.color.chart_traffic));
        savingsLine.setColor(ContextCompat.getColor(getActivity(), R.color.chart_savings));

        styleLines(dataPoints, trafficLine);
        styleLines(savingsPoints, savingsLine);


        // The savings line is added only for non-AolAcc main or hybrid brands, and before the
        // traffic line.
        if ((!ApplicationVersionConfig.isAolAcc()) && ApplicationVersionConfig.isMainOrHybridBrand())
            dataList.add(savingsLine);
        dataList.add(trafficLine);

        LineChartData chartData = new LineChartData(dataList);
        Axis bottomAxisData = new Axis().setHasLines(true);
        int axisColor = ContextCompat.getColor(getActivity(), R.color.chart_axis);
        bottomAxisData.setTextColor(axisColor);
        bottomAxisData.setLineColor(axisColor);

        if (pageIndex == SIX_MONTHS) {
            bottomAxisData.setFormatter(new DateAxisFormatter(firstTimestamp, 1));
            styleLabels(bottomAxisData, labelValues);
        } else {
            bottomAxisData.setFormatter(new DateAxisFormatter(firstTimestamp, 0));

            if (pageIndex == WEEK) {
                styleLabels(bottomAxisData, labelValues);
            }
        }

        Axis leftAxisData = new Axis().setHasLines(true);
        leftAxisData.setTextColor(axisColor);
        leftAxisData.setLineColor(axisColor);

        leftAxisData.setFormatter(
                new DataSizeFormatter(getActivity().getApplicationContext())
        );

        chartData.setAxisXBottom(bottomAxisData);
        chartData.setAxisYLeft(leftAxisData);

        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(chartData);
        // Allows horizontal zooming only, up to a factor of 1000.
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setMaxZoom(1000);

        // After padding, week and month lists hold 8 or 32 entries, so those pages always get the
        // padded vertical range; the six-month page uses the fixed range when it has at most one
        // record.
        if (deviceMarker.equals("thisDeviceSerial")) {
            configureChart(chart, thisDeviceRecords.size() > 1);
        } else {
            configureChart(chart, allDevicesRecords.size() > 1);
        }

    }

    /**
     * With fewer than two points no line segment can be drawn, so the single value is shown as a
     * dot of radius 3; longer series are drawn as plain lines without point markers.
     */
    private void styleLines(List<PointValue> points, Line line) {

        line.setValues(points);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setCubic(false);
        line.setFilled(false);

        line.setHasLines(true);

        if (points.size() < 2) {
            line.setHasPoints(true);
            line.setPointRadius(3);
        } else {
            line.setHasPoints(false);
        }
    }

    private void styleLabels(Axis data, List<AxisValue> labelValues) {
        boolean showCustomLabel = getActivity().getResources().getBoolean(R.bool.show_axis_labels);
        if (showCustomLabel) {
            data.setAutoGenerated(false);
            data.setValues(labelValues);
        }
    }

}
