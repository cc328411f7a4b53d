/*
 * Shows health charts in a list for a chosen period (week, month or year), switching between a
 * loading view, a no-data view and the chart list. onAttach registers the fragment as the refresh
 * listener of the shared HealthDataProvider singleton, builds the adapter and reads the stored
 * access token. onCreateView then runs init, which wires the category tabs and selects the first
 * one. Selecting a tab posts a HealthDataRunnable to WorkHandlerThread when the provider holds no
 * data for that cycle. onRefresh re-reads the provider status and redraws, and the adapter builds
 * each row by type code from a chart loader over the provider's data for the current
 * categoryIndex.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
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

public class DiscoverHealthExerciseFragment extends AbstractBaseFragment implements IHealthRefresh{

    /**
     * Category indices are also positions in HealthDataProvider.CYCLE. categoryClick takes its
     * index from the child position in the tab layout, so the tab order there must match these
     * values.
     */
    public static final int CATEGORY_WEEK = 0;
    public static final int CATEGORY_MONTH = 1;
    public static final int CATEGORY_YEAR = 2;

    private ProgressBar pgbLoading;
    private LinearLayout linCategory;
    private LinearLayout linNoData;

    private ListView lsvHealth;

    /**
     * Filled by init in the order of linCategory's children, and categoryClick treats list
     * position as the category index.
     */
    private List<TextView> txvCategories = new ArrayList<>();

    private DiscoverHealthAdapter adapter;
    /**
     * Read by chartInit whenever a row is built, so every row shows data for the tab chosen last.
     * It starts at 0, so the status read in onAttach is for the week cycle.
     */
    private int categoryIndex = 0;

    // 0 loading ，1 nodata ，2 success
    private int status ;

    /**
     * Read from the default shared preferences under "access_token" and passed unchanged to each
     * HealthDataRunnable. It is null when no value is stored.
     */
    private String accessToken;

    /**
     * The host activity, cast in onAttach; the "more" buttons in the rows report through it.
     */
    private FragmentCallback callback;


    /**
     * The cast runs before super.onAttach, so a host that lacks FragmentCallback fails at once
     * with a readable message. The adapter is built here, before any view exists, with type codes
     * 7, 8 and 9 only, so only those three rows are ever listed.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        List<Integer> types = new ArrayList<>();
        types.add(7);
        types.add(8);
        types.add(9);
        adapter = new DiscoverHealthAdapter(activity,types);
        HealthDataProvider.instance().setHealthRefresh(this);
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        accessToken =  PreferenceManager.getDefaultSharedPreferences(activity).getString("access_token", null) ;
    }

    @Override
    public void onDetach() {
        // Clears the listener registered in onAttach, pairing registration with the attach
        // lifecycle.
        HealthDataProvider.instance().setHealthRefresh(null);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_discover_health,null);
        init(view);
        // consume touches so they do not reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    /**
     * categoryClick(0) runs on every view creation, so a recreated view always starts on the week
     * tab and may post a load request. statusRefresh runs afterwards to apply whatever status that
     * left.
     */
    private void init(View view) {
        pgbLoading = (ProgressBar) view.findViewById(R.id.pgb_loading);
        lsvHealth = (ListView) view.findViewById(R.id.lsv_discover_health);
        lsvHealth.setAdapter(adapter);
        linNoData = (LinearLayout) view.findViewById(R.id.lin_nodata);

        linCategory = (LinearLayout) view.findViewById(R.id.lin_discover_health_category);
        // Each child of the category layout must be a TextView, or the cast throws
        // ClassCastException.
        for(int i = 0 ; i < linCategory.getChildCount() ; i ++){
            // The final copy lets the anonymous listener capture this iteration's index.
            final int index = i;
            TextView txvCategory = (TextView) linCategory.getChildAt(i);
            txvCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryClick(index);
                }
            });
            txvCategories.add(txvCategory);
        }
        categoryClick(0);
        statusRefresh();
    }

    /**
     * Cases 0 to 2 each show exactly one of the progress bar, the no-data view, or the category
     * bar with the list. Any other status leaves visibility unchanged. The view fields must
     * already be set by init.
     */
    private void statusRefresh(){
        switch (status){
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

    /**
     * The selected tab is disabled, so a disabled view ignores clicks on the current tab, and the
     * other tabs are re-enabled. An index outside the tab list leaves categoryIndex unchanged and
     * every tab enabled.
     */
    private void categoryClick(int index){
        for(int i = 0 ; i < txvCategories.size() ; i ++){
            if(i == index){
                txvCategories.get(i).setEnabled(false);
                categoryIndex = i;
            }else{
                txvCategories.get(i).setEnabled(true);
            }
        }

        // A load is requested only when the provider has no data cached for this cycle. Otherwise
        // the rows are just redrawn from the existing data.
        if(HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex]) == null){
            // This is the number of points requested: 8 for week, 30 for month, 12 for year. The
            // initial 8 covers any other index. For example, categoryIndex 1 posts CYCLE[1] with
            // count 30.
            int count = 8;
            switch (categoryIndex){
                case CATEGORY_WEEK:
                    count = 8;
                    break;
                case CATEGORY_MONTH:
                    count = 30;
                    break;
                case CATEGORY_YEAR:
                    count = 12;
                    break;
            }
            HealthDataRunnable healthDataRunnable = new HealthDataRunnable(accessToken, HealthDataProvider.CYCLE[categoryIndex],count);
            WorkHandlerThread.instance().post(healthDataRunnable);
            // The runnable runs on the worker thread, so this status may still be the pre-load
            // state. It is read again in onRefresh.
            status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
            statusRefresh();
        }
        // Always runs, even on a cache hit, so charts are rebuilt for the new categoryIndex.
        adapter.refreshCategory();
    }


    /**
     * Updates views directly with no thread hop, so it has to run on the main thread. It also
     * needs onCreateView to have run, because statusRefresh uses the view fields.
     */
    @Override
    public void onRefresh() {
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        statusRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * One row per type code. getView ignores convertView and inflates a new row each time, so
     * every row redraw rebuilds and re-animates its chart.
     */
    private final class DiscoverHealthAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Integer> types;

        public DiscoverHealthAdapter(Activity activity,List<Integer> types) {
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

        /**
         * Codes 1, 3, 4, 7, 8 and 9 go to their own builders, and any other code, such as 2, falls
         * through to getBloodPressureView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = types.get(position);

            switch (type){
                case 1:
                    return getWeightView(convertView,type);
                case 3:
                    return getSportView(convertView,type);
                case 4:
                    return getFatPercentageView(convertView,type);
                case 7:
                    return getStepCountView(convertView,type);
                case 8:
                    return getStepDistanceView(convertView,type);
                case 9:
                    return getStepCaloriesView(convertView,type);
            }
            return getBloodPressureView(convertView,type);
        }

        public void refreshCategory(){
            notifyDataSetChanged();
        }

        /**
         * Bar rows leave holder.value null, so chartInit skips the text. The false flag selects
         * the bar loader and BarData.
         */
        private View getStepCaloriesView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_stepcalories, null);
            holder.barChart = (BarChart) view.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart,holder.value,type,false);
            return view;
        }

        /**
         * This row is built the same way as the calories row, with its own layout and type code.
         */
        private View getStepDistanceView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_stepdistance, null);
            holder.barChart = (BarChart) view.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.barChart,holder.value,type,false);
            return view;
        }

        /**
         * Line row without a value text; the three-argument chartInit defaults to the line loader.
         */
        private View getStepCountView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_stepcount, null);
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            chartInit(holder.lineChart,holder.value,type);
            return view;
        }

        /**
         * The unit text is wrapped in parentheses. The dash view uses the fixed max 200 and
         * current 40 rather than chart data. The "more" button reports code 8 with this row's
         * type.
         */
        private View getBloodPressureView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_bloodpressure, null);
            holder.dashView = (DashView) view.findViewById(R.id.dv_health);
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart,holder.value,type);

            holder.dashView.setMax(200);
            holder.dashView.setCurrent(40);
            holder.more = (ImageButton) view.findViewById(R.id.btn_discover_health_more);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return view;
        }

        /**
         * The seek arc consumes its touches, so it only displays a value. chartInit writes the
         * value from getAverage before setData, while the arc progress is read after setData. The
         * int cast drops the fraction, so 23.7 becomes 23. "%" is appended to the text chartInit
         * wrote.
         */
        private View getFatPercentageView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_fat, null);
            holder.seekArc = (SeekArc) view.findViewById(R.id.ska_health);
            holder.seekArc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart,holder.value,type);
            holder.seekArc.setProgress((int)holder.lineChart.getAverage());
            holder.value.setText(holder.value.getText() + "%");
            holder.more = (ImageButton) view.findViewById(R.id.btn_discover_health_more);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return view;
        }

        /**
         * Same layout flow as the fat row, but without the "%" suffix on the value.
         */
        private View getSportView(View convertView,final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_sport, null);
            holder.seekArc = (SeekArc) view.findViewById(R.id.ska_health);
            holder.seekArc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart,holder.value,type);
            holder.seekArc.setProgress((int)holder.lineChart.getAverage());
            holder.more = (ImageButton) view.findViewById(R.id.btn_discover_health_more);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(8, type);
                }
            });
            return view;
        }

        /**
         * Like the blood pressure row, except the dash view's fixed max is 150.
         */
        private View getWeightView(View convertView, final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_weight, null);
            holder.dashView = (DashView) view.findViewById(R.id.dv_weight);
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart,holder.value,type);

            holder.dashView.setMax(150);
            holder.dashView.setCurrent(40);

            holder.more = (ImageButton) view.findViewById(R.id.btn_discover_health_more);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onFragmentCallback(8, type);
                }
            });

            return view;
        }

        /**
         * Overload for line rows; it forwards with isLineChart set to true.
         */
        private void chartInit(BarLineChartBase lineChart,TextView value,int type){
            chartInit(lineChart,value,type,true);
        }

        /**
         * The loader gets the type, categoryIndex and the provider's data for the current cycle,
         * and its loadData(0) result is cast to match the flag. Touch is disabled, so the chart
         * takes no gestures even with pinch zoom set.
         */
        private void chartInit(BarLineChartBase lineChart,TextView value,int type,boolean isLineChart){
            if(value != null){
                value.setText(String.valueOf((int)lineChart.getAverage()));
            }
            if(isLineChart){
                lineChart.setData((LineData)new HealthLineChartDataLoader(type, categoryIndex, HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex])).loadData(0));
            }else{
                lineChart.setData((BarData)new HealthBarChartDataLoader(type, categoryIndex, HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex])).loadData(0));
            }
            lineChart.getLegend().setEnabled(false);

            lineChart.setDrawGridBackground(false);
            lineChart.setPinchZoom(true);
            lineChart.setTouchEnabled(false);
            lineChart.setDescription("");

            XAxis x = lineChart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Axis labels are white at alpha 60 of 255, and the same translucent white is used for
            // the Y grid lines.
            x.setTextColor(Color.argb(60, 255, 255, 255));
            x.setTextSize(11f);
            x.setDrawAxisLine(false);
            x.setDrawGridLines(false);
            // First and last label clipping is avoided on every line chart, but on bar charts only
            // in the month view.
            if(isLineChart){
                x.setAvoidFirstLastClipping(true);
            }else{
                if(categoryIndex == CATEGORY_MONTH){
                    x.setAvoidFirstLastClipping(true);
                }
            }

            YAxis y = lineChart.getAxisLeft();
            y.setGridColor(Color.argb(60, 255, 255, 255));
            y.setDrawAxisLine(false);
            // Returning an empty string hides the left axis labels while its grid lines stay
            // drawn.
            ValueFormatter valueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            };
            y.setValueFormatter(valueFormatter);

            // The right axis is disabled, so only the left axis draws grid lines.
            YAxis rightAxis = lineChart.getAxisRight();
            rightAxis.setEnabled(false);
            // Runs a 1000 ms animation on both axes each time a row is built.
            lineChart.animateXY(1000, 1000);
        }
    }

    /**
     * A fresh holder is made inside each row builder and never stored as a view tag. Fields a
     * builder does not set stay null, and chartInit relies on that for value.
     */
    private final class HealthHolder{
        DashView dashView;
        BarChart barChart;
        LineChart lineChart;
        SeekArc seekArc;
        TextView value;
        TextView unit;
        ImageButton more;
    }

}
