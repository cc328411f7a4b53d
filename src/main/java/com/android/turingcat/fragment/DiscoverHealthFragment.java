/*
 * Shows health charts with week, month and year tabs. onAttach registers the fragment as the
 * HealthDataProvider refresh listener and reads the stored access token. init wires the tab row
 * and selects the first tab, and each tab click either posts a fetch for that cycle to the worker
 * thread or reuses data the provider already holds. The provider's status code decides whether a
 * spinner, a no-data panel, or the tabs and list are visible, and onRefresh repeats that check and
 * rebuilds the list. The inner adapter builds every row from scratch, drawing a line chart of the
 * selected cycle with dashed guide lines around its average.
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

import com.android.turingcat.HealthLineChartDataLoader;
import com.android.turingcat.R;
import com.android.turingcat.widget.DashView;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.WorkHandlerThread;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.android.turingcatlogic.health.HealthDataRunnable;
import com.android.turingcatlogic.health.IHealthRefresh;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现碎片
 */
public class DiscoverHealthFragment extends AbstractBaseFragment implements IHealthRefresh {
    private ListView lsvHealth;
    private ProgressBar pgbLoading;
    private LinearLayout linNoData;
    private LinearLayout linCategory;
    /**
     * Filled in init in the order the tab row holds its children, so list position i is tab index
     * i and also the index into HealthDataProvider.CYCLE.
     */
    private List<TextView> txvCategories = new ArrayList<>();

    private DiscoverHealthAdapter adapter;

    /**
     * Last status code read from the provider for the selected cycle; statusRefresh acts on 0, 1
     * and 2 and leaves the views unchanged for any other value.
     */
    private int status;

    /**
     * A tab's position in the row becomes categoryIndex directly, so these values name the first
     * three tabs; only CATEGORY_WEEK is read here, as the starting index.
     */
    public final static int CATEGORY_WEEK = 0;

    public final static int CATEGORY_MONTH = 1;

    public final static int CATEGORY_YEAR = 2;

    /**
     * Index of the selected tab, used to pick the cycle key from HealthDataProvider.CYCLE for
     * status checks, fetching and chart data.
     */
    private int categoryIndex = CATEGORY_WEEK;

    /**
     * Read once in onAttach and null when the preference is absent; it is handed unchanged to each
     * fetch runnable.
     */
    private String accessToken;

    private FragmentCallback callback;

    @Override
    public void onAttach(Activity activity) {
        try {
            callback = (FragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        List<Integer> types = new ArrayList<>();
        types.add(1);
        adapter = new DiscoverHealthAdapter(activity, types);
        HealthDataProvider.instance().setHealthRefresh(this);
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        accessToken = PreferenceManager.getDefaultSharedPreferences(activity).getString("access_token", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_health, null);
        init(view);
        // Consuming every touch on the root stops touches that no child handles from reaching the
        // views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    private void init(View view) {
        pgbLoading = (ProgressBar) view.findViewById(R.id.pgb_loading);
        lsvHealth = (ListView) view.findViewById(R.id.lsv_discover_health);
        lsvHealth.setAdapter(adapter);
        linNoData = (LinearLayout) view.findViewById(R.id.lin_nodata);
        linCategory = (LinearLayout) view.findViewById(R.id.lin_discover_health_category);
        // Every child of the category row is cast to TextView, so that row must hold only text
        // tabs; each listener captures its own loop index.
        for (int i=0; i<linCategory.getChildCount(); i++) {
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
        // Selecting the first tab sets categoryIndex to 0 and may start a fetch; statusRefresh
        // then runs regardless, because categoryClick refreshes the panels only when it had to
        // start a fetch.
        categoryClick(0);
        statusRefresh();
    }

    /**
     * Shows exactly one of spinner, no-data panel, or tabs plus list; the tabs stay hidden while
     * loading or empty, so the cycle cannot be switched until data exists.
     */
    private void statusRefresh() {
        switch (status) {
            // loading
            case 0:
                pgbLoading.setVisibility(View.VISIBLE);
                linCategory.setVisibility(View.GONE);
                lsvHealth.setVisibility(View.GONE);
                linNoData.setVisibility(View.GONE);
                break;
            // no data
            case 1:
                pgbLoading.setVisibility(View.GONE);
                linCategory.setVisibility(View.GONE);
                lsvHealth.setVisibility(View.GONE);
                linNoData.setVisibility(View.VISIBLE);
                break;
            // data available
            case 2:
                pgbLoading.setVisibility(View.GONE);
                linCategory.setVisibility(View.VISIBLE);
                lsvHealth.setVisibility(View.VISIBLE);
                linNoData.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The chosen tab is disabled to mark it selected and ignore repeat taps, and the others are
     * re-enabled. Example: tapping index 2 sets categoryIndex to 2 and, when the provider has no
     * data for CYCLE[2], posts a HealthDataRunnable to the worker thread and re-reads that cycle's
     * status. The list is refreshed either way, so rows redraw for the new cycle.
     */
    private void categoryClick(int index) {
        for (int i=0; i<txvCategories.size(); i++) {
            if (i == index) {
                txvCategories.get(i).setEnabled(false);
                categoryIndex = i;
            } else {
                txvCategories.get(i).setEnabled(true);
            }
        }
        if (HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex]) == null) {
            HealthDataRunnable healthDataRunnable = new HealthDataRunnable(accessToken, HealthDataProvider.CYCLE[categoryIndex]);
            WorkHandlerThread.instance().post(healthDataRunnable);
            status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
            statusRefresh();
        }
        adapter.refreshCategory();
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach; the two calls are kept paired.
        HealthDataProvider.instance().setHealthRefresh(null);
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        status = HealthDataProvider.instance().status(HealthDataProvider.CYCLE[categoryIndex]);
        statusRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups the widgets of one row while it is built; a new holder is made per row and not stored
     * on the view, so it lives only for that call.
     */
    private final class HealthHolder {
        DashView dashView;
        BarLineChartBase lineChart;
        ImageButton more;
        SeekArc seekArc;
        TextView unit;
        TextView value;
    }

    /**
     * Rows are driven by a list of type codes; getView picks a builder by code and ignores
     * convertView, so every call inflates and charts a fresh row.
     */
    private final class DiscoverHealthAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<Integer> types;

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
            View view;
            int type = types.get(position);
            // Code 1 builds a weight row, 3 a sport row, 4 a fat-percentage row, and every other
            // code, 2 included, a blood pressure row.
            switch (type) {
                case 1:
                    view = getWeightView(convertView, type);
                    break;
                case 3:
                    view = getSportView(convertView, type);
                    break;
                case 4:
                    view = getFatPercentageView(convertView, type);
                    break;
                default:
                    view = getBloodPressureView(convertView, type);
                    break;
            }
            return view;
        }

        /**
         * Called after a tab change; notifyDataSetChanged makes the list call getView again, and
         * chartInit then reads the new categoryIndex.
         */
        public void refreshCategory() {
            notifyDataSetChanged();
        }

        private View getBloodPressureView(View convertView, final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_bloodpressure, null);
            holder.dashView = (DashView) view.findViewById(R.id.dv_health);
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            // Wraps the layout's unit text in brackets, e.g. X becomes (X); since each row is
            // freshly inflated, the brackets never stack.
            holder.unit.setText("(" + holder.unit.getText() + ")");
            chartInit(holder.lineChart, holder.value, type);

            // The dial uses fixed numbers, a maximum of 200 and a current value of 40, not the
            // chart data.
            holder.dashView.setMax(200);
            holder.dashView.setCurrent(40);

            holder.more = (ImageButton) view.findViewById(R.id.btn_discover_health_more);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports code 8 with this row's type code to the host activity.
                    callback.onFragmentCallback(8, type);
                }
            });
            return view;
        }

        private View getFatPercentageView(View convertView, final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_fat, null);
            holder.seekArc = (SeekArc) view.findViewById(R.id.ska_health);
            // Returning true consumes each touch before SeekArc handles it, so the arc only
            // displays a value.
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

            chartInit(holder.lineChart, holder.value, type);

            // Progress follows the chart average truncated to int, e.g. 23.7 gives 23.
            holder.seekArc.setProgress((int)holder.lineChart.getAverage());

            // Appends a percent sign to the integer average chartInit wrote, e.g. 23 becomes 23%.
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

        private View getSportView(View convertView, final int type) {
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

            chartInit(holder.lineChart, holder.value, type);

            // Same display-only arc as the fat row, but here the value text gets no percent sign.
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

        private View getWeightView(View convertView, final int type) {
            HealthHolder holder = new HealthHolder();
            View view = inflater.inflate(R.layout.item_discover_health_weight, null);
            holder.dashView = (DashView) view.findViewById(R.id.dv_weight);
            holder.lineChart = (LineChart) view.findViewById(R.id.chart_item_discover_health);
            holder.value = (TextView) view.findViewById(R.id.txv_item_discover_health_value);
            holder.unit = (TextView) view.findViewById(R.id.txv_item_discover_health_title_unit);
            holder.unit.setText("(" + holder.unit.getText() + ")");

            chartInit(holder.lineChart, holder.value, type);

            // The weight dial uses a fixed maximum of 150 and current value of 40 rather than the
            // chart data.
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
         * Loads line data for the row's type and the selected cycle, then styles both axes. The
         * left axis is clamped to the average plus and minus 10 with blank labels, so dashed lines
         * at those two bounds frame the plot and only the middle line's label shows a number.
         */
        private void chartInit(BarLineChartBase lineChart, TextView value, int type) {
            // Data comes from the provider for CYCLE[categoryIndex]; the loader's result is cast
            // to LineData, so it must yield line data for this chart.
            lineChart.setData((LineData) new HealthLineChartDataLoader(type, categoryIndex, HealthDataProvider.instance().getData(HealthDataProvider.CYCLE[categoryIndex])).loadData(0));
            lineChart.getLegend().setEnabled(false);
            // Read after setData so the shown value is the new data's average, truncated to int.
            value.setText(String.valueOf((int) lineChart.getAverage()));
            lineChart.setDrawGridBackground(false);
            //允许图表的缩放
            lineChart.setPinchZoom(true);
            //禁止触控
            lineChart.setTouchEnabled(false);
            //不显示描述
            lineChart.setDescription("");
            //获取X轴
            XAxis x = lineChart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setTextColor(Color.WHITE);
            x.setTextSize(10f);
            x.setSpaceBetweenLabels(1);
            x.setDrawAxisLine(false);
            //网格
            x.setDrawGridLines(false);
            x.setAvoidFirstLastClipping(true);

            // Worked example: average 60, y minimum 55 and maximum 70 give dashed lines at 50 and
            // 70 and a middle line at 62.5 labelled 62.
            LimitLine ll = new LimitLine(lineChart.getAverage() - 10, "");
            ll.setLineWidth(1f);
            ll.enableDashedLine(10f, 10f, 0f);
            ll.setTextSize(10f);
            ll.setLineColor(Color.argb(100, 255, 255, 255));

            LimitLine ll2 = new LimitLine(lineChart.getAverage() + 10, "");
            ll2.setLineWidth(1f);
            ll2.enableDashedLine(10f, 10f, 0f);
            ll2.setTextSize(10f);
            ll2.setLineColor(Color.argb(100, 255, 255, 255));

            LimitLine ll3 = new LimitLine((lineChart.getYMin() + lineChart.getYMax()) / 2, "");
            ll3.setLineWidth(1f);
            ll3.enableDashedLine(10f, 10f, 0f);
            ll3.setTextSize(10f);
            ll3.setLineColor(Color.argb(100, 255, 255, 255));
            ll3.setLabel(String.valueOf((int)((lineChart.getYMin() + lineChart.getYMax()) / 2)));
            ll3.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
            ll3.setTextColor(Color.argb(100, 255, 255, 255));

            YAxis y = lineChart.getAxisLeft();
            y.addLimitLine(ll);
            y.addLimitLine(ll2);
            y.addLimitLine(ll3);
            //不从0开始
            y.setStartAtZero(false);
            y.setLabelCount(1);
            //字体颜色
            y.setTextColor(Color.WHITE);
            //网格颜色
            y.setGridColor(Color.argb(100, 255, 255, 255));
            //轴线颜色
            y.setAxisLineColor(Color.argb(100, 255, 255, 255));
            //Y轴字体大小
            y.setTextSize(10f);
            y.setXOffset(-20f);
            y.setYOffset(-3f);
            // Same bounds as ll and ll2, so those two lines sit on the axis limits.
            y.setAxisMinValue(lineChart.getAverage() - 10);
            y.setAxisMaxValue(lineChart.getAverage() + 10);
            y.setShowOnlyMinMax(true);
            y.setDrawAxisLine(false);
            // Blanks every left-axis label; the only number shown on the axis comes from ll3's
            // label.
            ValueFormatter valueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return "";
                }
            };
            y.setValueFormatter(valueFormatter);

            // Only the left axis carries the limit lines, so the right axis is switched off.
            lineChart.getAxisRight().setEnabled(false);
            // Runs over 1000 ms on each axis every time a row is built, which includes each list
            // refresh.
            lineChart.animateXY(1000, 1000);
        }
    }
}
