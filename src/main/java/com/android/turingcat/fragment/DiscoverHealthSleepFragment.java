/*
 * Displays sleep statistics as a list of charts for a week, month or year period, chosen from a
 * row of category tabs. onAttach checks that the host implements FragmentCallback, builds the
 * adapter with row types 10, 11 and 12, registers the fragment with HealthDataProvider for refresh
 * callbacks and reads the stored access token. Choosing a tab updates categoryIndex. If the
 * provider has no data for that period, a HealthDataRunnable is posted to WorkHandlerThread. The
 * provider's onRefresh call then re-reads status, switches between the loading, no-data and chart
 * views, and redraws the rows. Every row rebuilds its chart from the provider's data for the
 * current period.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.turingcat.HealthBarChartDataLoader;
import com.android.turingcat.HealthLineChartDataLoader;
import com.android.turingcat.R;
import com.android.turingcat.widget.DashView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.android.turingcatlogic.health.HealthDataRunnable;
import com.android.turingcatlogic.health.IHealthRefresh;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.List;

public class DiscoverHealthSleepFragment extends AbstractBaseFragment
                             implements IHealthRefresh{
    /**
     * Period indexes: they index HealthDataProvider.CYCLE and match the position of each tab
     * inside linCategory.
     */
    public static final int CATEGORY_WEEK = 0;
    public static final int CATEGORY_MONTH = 1;
    public static final int CATEGORY_YEAR = 2;

    /**
     * Read from default shared preferences in onAttach. It is null if never stored, and it is
     * passed as is to every fetch.
     */
    private String accessToken;

    private ProgressBar pgbLoading;
    private ListView lsvHealth;
    private LinearLayout linNoData;
    private DiscoverHealthAdapter adapter;
    private LinearLayout linCategory;
    private List<TextView> txvCategories = new ArrayList<>();

    private FragmentCallback callback;

    /**
     * Provider status for the current period, interpreted by statusRefresh as 0 loading, 1 no data
     * and 2 data ready.
     */
    private int status;

    private int categoryIndex = CATEGORY_WEEK;

    @Override
    public void onAttach(Activity activity) {
        // The cast is checked at attach time, so a host lacking FragmentCallback fails here rather
        // than later when a more button is tapped.
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }

        super.onAttach(activity);
        // Only these three types are shown. getView maps 10, 11 and 12 to the sleep time, deep
        // sleep and wake count rows.
        List<Integer> types = new ArrayList<>();
        types.add(10);
        types.add(11);
        types.add(12);
        adapter = new DiscoverHealthAdapter(activity, types);
        // Registers this fragment for refresh callbacks. onDetach passes null to clear the
        // registration.
        HealthDataProvider.instance().setHealthRefresh(this);
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        accessToken = preferences.getString("access_token", null);
    }

    @Override
    public void onDetach() {
        HealthDataProvider.instance().setHealthRefresh(null);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover_health, null);
        init(v);
        // Returning true consumes every touch that reaches the root, so touches do not pass
        // through to views beneath this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    private void init(View v) {
        pgbLoading = (ProgressBar)v.findViewById(R.id.pgb_loading);
        lsvHealth = (ListView)v.findViewById(R.id.lsv_discover_health);
        lsvHealth.setAdapter(adapter);
        linNoData = (LinearLayout)v.findViewById(R.id.lin_nodata);
        linCategory = (LinearLayout)v.findViewById(R.id.lin_discover_health_category);
        // Each child of linCategory must be a TextView. Its position becomes the category index
        // that its click selects.
        for(int index = 0; index < linCategory.getChildCount(); index ++) {
            final int finalIndex = index;
            TextView txvCategory = (TextView)linCategory.getChildAt(index);
            txvCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryClick(finalIndex);
                }
            });
            txvCategories.add(txvCategory);
        }
        // Selecting the week tab may start a fetch and refresh the views itself. statusRefresh
        // then applies the current status in either case.
        categoryClick(CATEGORY_WEEK);
        statusRefresh();
    }

    private void statusRefresh() {
        // Status values other than 0, 1 or 2 leave every view's visibility unchanged.
        switch (status) {
            case 0:
                pgbLoading.setVisibility(View.VISIBLE);
                linCategory.setVisibility(View.GONE);
                lsvHealth.setVisibility(View.GONE);
                linNoData.setVisibility(View.GONE);
                break;
            case 1:
                pgbLoading.setVisibility(View.GONE);
                linCategory.setVisibility(View.GONE);
                lsvHealth.setVisibility(View.GONE);
                linNoData.setVisibility(View.VISIBLE);
                break;
            case 2:
                pgbLoading.setVisibility(View.GONE);
                linCategory.setVisibility(View.VISIBLE);
                lsvHealth.setVisibility(View.VISIBLE);
                linNoData.setVisibility(View.GONE);
                break;
        }
    }

    private void categoryClick(int index) {
        // The selected tab is disabled so it shows as active and cannot be chosen again. All other
        // tabs are re-enabled.
        for(int tempIndex = 0; tempIndex < txvCategories.size(); tempIndex ++) {
            if(tempIndex == index) {
                txvCategories.get(tempIndex).setEnabled(false);
                categoryIndex = tempIndex;
            }
            else {
                txvCategories.get(tempIndex).setEnabled(true);
            }
        }
        // A fetch starts only when the provider holds nothing for the period. Data already held is
        // shown straight away.
        if(HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex]) == null) {
            // Point counts per period are week 8, month 30 and year 12. The initial 8 stays for
            // any other index.
            int limit = 8;
            switch (categoryIndex) {
                case CATEGORY_WEEK:
                    limit = 8;
                    break;
                case CATEGORY_MONTH:
                    limit = 30;
                    break;
                case CATEGORY_YEAR:
                    limit = 12;
                    break;
            }
            HealthDataRunnable healthDataRunnable = new HealthDataRunnable(accessToken, HealthDataProvider.CYCLE[categoryIndex], limit);
            WorkHandlerThread.instance().post(healthDataRunnable);
            // Status is read right after posting, without waiting for the fetch. onRefresh reads
            // it again when the provider calls back.
            status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
            statusRefresh();
        }
        // Rows are redrawn in every case, so the charts switch to the new period even when its
        // data was already held.
        adapter.refreshCategory();
    }

    /**
     * Called by HealthDataProvider after the registration in onAttach. It re-reads status for the
     * current period, updates visibility and redraws all rows.
     */
    @Override
    public void onRefresh() {
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        statusRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps each row type to a builder that inflates a chart layout. convertView is never reused,
     * so each getView call creates a new view and chart, including after every
     * notifyDataSetChanged.
     */
    private final class DiscoverHealthAdapter extends BaseAdapter {
        private List<Integer> types;
        private LayoutInflater inflater;
        public DiscoverHealthAdapter(Activity activity, List<Integer> types) {
            inflater = LayoutInflater.from(activity);
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Types 1, 3, 4 and 7 to 12 have their own builders. Any other value gets the blood
            // pressure row.
            int type = types.get(position);
            switch(type) {
                case 1:
                    v = getWeightView(convertView, type);
                    break;
                case 7:
                    v = getStepCountView(convertView, type);
                    break;
                case 8:
                    v = getStepDistanceView(convertView, type);
                    break;
                case 9:
                    v = getStepCaloriesView(convertView, type);
                    break;
                case 10:
                    v = getSleepTimeView(convertView, type);
                    break;
                case 11:
                    v = getSleepDeepTimeView(convertView, type);
                    break;
                case 12:
                    v = getSleepWakeTimeCountView(convertView, type);
                    break;
                case 4:
                    v = getFatPercentageView(convertView, type);
                    break;
                case 3:
                    v = getSportView(convertView, type);
                    break;
                default:
                    v = getBloodPressureView(convertView, type);
                    break;
            }
            return v;
        }

        public void refreshCategory() {
            notifyDataSetChanged();
        }

        /**
         * holder.value stays null here, so chartInit leaves value text alone. The holder is not
         * stored anywhere and lives only for this call.
         */
        private View getSleepWakeTimeCountView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_sleepwaketime, null);
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.lineChart, holder.value, type);
            return v;
        }

        /**
         * Bar chart rows pass false so that chartInit loads bar data to match the BarChart.
         */
        private View getSleepDeepTimeView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_sleepdeeptime, null);
            holder.barChart = (BarChart) v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart, holder.value, type, false);
            return v;
        }

        private View getSleepTimeView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_sleeptime, null);
            holder.barChart = (BarChart) v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart, holder.value, type, false);
            return v;
        }

        private View getStepCaloriesView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_stepcalories, null);
            holder.barChart = (BarChart) v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart, holder.value, type, false);
            return v;
        }

        private View getStepDistanceView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_stepdistance, null);
            holder.barChart = (BarChart) v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart, holder.value, type, false);
            return v;
        }

        private View getStepCountView(View convertView, int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_stepcount, null);
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.lineChart, holder.value, type);
            return v;
        }

        /**
         * The dial uses fixed figures, a maximum of 200 and a current value of 40. The unit label
         * is wrapped in parentheses, so "X" becomes "(X)". Tapping more passes 8 and this row's
         * type to the host through FragmentCallback.
         */
        private View getBloodPressureView(View convertView, final int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_bloodpressure, null);
            holder.dashView = (DashView)v.findViewById(R.id.dv_health);
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView)v.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView)v.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart, holder.value, type);
            holder.dashView.setMax(200);
            holder.dashView.setCurrent(40);
            holder.more = (ImageButton)v.findViewById(R.id.btn_discover_health_more);

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onFragmentCallback(8, type);
                }
            });

            return v;
        }

        private View getFatPercentageView(View convertView, final int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_fat, null);
            holder.seekArc = (SeekArc)v.findViewById(R.id.ska_health);
            // Consuming touches keeps the arc read-only, so users cannot drag its progress.
            holder.seekArc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView)v.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView)v.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart, holder.value, type);
            // Runs after chartInit, so the average is taken over the data chartInit just loaded.
            // It is truncated to an int, so 23.8 becomes 23.
            holder.seekArc.setProgress((int)holder.lineChart.getAverage());
            // Appends a percent sign to the value text that chartInit wrote.
            holder.value.setText(holder.value.getText() + "%");
            holder.more = (ImageButton)v.findViewById(R.id.btn_discover_health_more);

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return v;
        }

        /**
         * Same steps as the fat row, without the percent sign on the value.
         */
        private View getSportView(View convertView, final int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_sport, null);
            holder.seekArc = (SeekArc)v.findViewById(R.id.ska_health);
            holder.seekArc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView)v.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView)v.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart, holder.value, type);
            holder.seekArc.setProgress((int)holder.lineChart.getAverage());
            holder.more = (ImageButton)v.findViewById(R.id.btn_discover_health_more);

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return v;
        }

        /**
         * Same steps as the blood pressure row, with a dial maximum of 150 and a current value of
         * 40.
         */
        private View getWeightView(View convertView, final int type) {
            HealthHolder holder;
            holder = new HealthHolder();
            View v = inflater.inflate(R.layout.item_discover_health_weight, null);
            holder.dashView = (DashView)v.findViewById(R.id.dv_weight);
            holder.lineChart = (LineChart)v.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView)v.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView)v.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart, holder.value, type);
            holder.dashView.setMax(150);
            holder.dashView.setCurrent(40);
            holder.more = (ImageButton)v.findViewById(R.id.btn_discover_health_more);

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return v;
        }

        /**
         * Defaults to line data, for callers that hold a LineChart.
         */
        private void chartInit(BarLineChartBase lineChart, TextView valueView, int type) {
            chartInit(lineChart, valueView, type, true);
        }

        /**
         * The raw BarLineChartBase type makes setData unchecked, hence the suppression. The flag
         * picks the loader, true for LineData and false for BarData, so it must match the chart's
         * type. Both loaders receive the row type, categoryIndex and the provider's data for the
         * current period, which can still be null while a fetch is pending.
         */
        @SuppressWarnings("unchecked")
        private void chartInit(BarLineChartBase lineChart, TextView valueView, int type, boolean lineBool) {
            if(valueView != null) {
                // Reads the average before setData below replaces the chart's data.
                valueView.setText(String.valueOf((int) lineChart.getAverage()));
            }

            if(lineBool) {
                lineChart.setData(
                    (LineData) new HealthLineChartDataLoader(type, categoryIndex, HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex])).loadData(0));
            }
            else {
                lineChart.setData(
                    (BarData) new HealthBarChartDataLoader(type, categoryIndex, HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex])).loadData(0));
            }

            lineChart.getLegend().setEnabled(false);   // Hide the legend
            lineChart.setDrawGridBackground(false);
            // if disabled, scaling can be done on x- and y-axis separately
            lineChart.setPinchZoom(true);
            // With touch off, the chart ignores gestures, so the pinch zoom setting above has no
            // effect while this stays false.
            lineChart.setTouchEnabled(false);
            // no description text
            lineChart.setDescription("");
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Axis labels are white at an alpha of 60 out of 255.
            xAxis.setTextColor(Color.argb(60, 255, 255, 255));
            xAxis.setTextSize(11);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);

            // Line charts always keep their first and last labels inside the chart. Bar charts do
            // so only for the month period.
            if(lineBool) {
                xAxis.setAvoidFirstLastClipping(true);
            }
            else {
                if(categoryIndex == CATEGORY_MONTH) {
                    xAxis.setAvoidFirstLastClipping(true);
                }
            }

            YAxis leftAxis = lineChart.getAxisLeft();
            leftAxis.setGridColor(Color.argb(60, 255, 255, 255));
            leftAxis.setDrawAxisLine(false);
            // Returning blank labels hides the left axis values while its translucent grid lines
            // still draw.
            ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            };
            leftAxis.setValueFormatter(formatter);

            lineChart.getAxisRight().setEnabled(false);

            // Animates both axes over 1000 ms each on every build, so each redraw replays the
            // animation.
            lineChart.animateXY(1000, 1000);
        }

    }

    /**
     * Groups one row's views. Fields that a row's layout does not use stay null.
     */
    private final class HealthHolder {
        DashView dashView;
        SeekArc seekArc;
        LineChart lineChart;
        BarChart barChart;
        TextView value;
        TextView unit;
        ImageButton more;
    }
}
