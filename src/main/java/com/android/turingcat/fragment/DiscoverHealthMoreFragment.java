/*
 * Shows a scrollable list of stored health records for one measurement kind, with each row giving
 * a value with a unit suffix, a formatted timestamp and a delete icon. The factory stores the kind
 * in the fragment arguments. onAttach reads it back, picks the title and unit strings and builds
 * the adapter, which loads its records from HealthDataProvider when it is constructed.
 * onCreateView then binds the list to that adapter. The public mode methods delegate to the
 * adapter, so they need onAttach to have run, and they must not be called after onDestroy releases
 * the adapter.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcatlogic.health.HealthDataProvider;
import com.jawbone.upplatformsdk.api.JawboneData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DiscoverHealthMoreFragment extends AbstractBaseFragment {
    /**
     * Bundle key under which instance() stores the kind and onAttach reads it back.
     */
    private static final String ARG_TYPE = "arg_type";

    private TextView txvTitle;
    private ListView lsvData;

    private String title;
    private String unit;

    private DiscoverHealthMoreAdapter adapter;

    /**
     * Kind chosen through instance(). It stays 0 when no arguments were set, and 0 falls to the
     * default branch of onAttach's switch.
     */
    public int type;

    /**
     * Keeping the kind in the arguments rather than only in a field lets it be read again when the
     * framework re-creates the fragment from its saved arguments.
     */
    public static DiscoverHealthMoreFragment instance(int type) {
        DiscoverHealthMoreFragment fragment = new DiscoverHealthMoreFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The adapter is created in onAttach, so this accessor and the three below need the fragment
     * to be attached first.
     */
    public boolean isEditMode() {
        return adapter.isEditMode;
    }

    public boolean isAllSelect() {
        return adapter.isAllSelect;
    }

    public void editMode() {
        adapter.editMode();
    }

    public void normalMode() {
        adapter.normalMode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(ARG_TYPE);
        }
        adapter = new DiscoverHealthMoreAdapter(activity);
        // Kinds 1, 3 and 6 get their own title and unit. Any other value, including 0, uses the
        // fat strings.
        switch (type) {
            case 1:
                title = activity.getString(R.string.discover_item_weight_title);
                unit = activity.getString(R.string.discover_item_weight_unit);
                break;
            case 3:
                title = activity.getString(R.string.discover_item_sport_title);
                unit = activity.getString(R.string.discover_item_sport_unit);
                break;
            case 6:
                title = activity.getString(R.string.discover_item_bp_title);
                unit = activity.getString(R.string.discover_item_bp_unit);
                break;
            default:
                title = activity.getString(R.string.discover_item_fat_title);
                unit = activity.getString(R.string.discover_item_fat_unit);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root tag are not resolved against
        // the container.
        View v = inflater.inflate(R.layout.fragment_discover_health_more, null);
        init(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Empties the adapter's holder and checked lists. holderList is null afterwards, so
        // editMode and normalMode must not run after this point.
        adapter.release();
        super.onDestroy();
    }

    private void init(View v) {
        txvTitle = (TextView) v.findViewById(R.id.txv_discover_health_more_title);
        lsvData = (ListView) v.findViewById(R.id.lsv_discover_health_more);
        lsvData.setAdapter(adapter);

        txvTitle.setText(title);
    }

    /**
     * Serves the records as rows and tracks edit mode, a select-all toggle and the checked
     * records. holderList keeps every holder it has created so that mode changes can reach rows
     * already inflated.
     */
    private final class DiscoverHealthMoreAdapter extends BaseAdapter {
        private List<JawboneData> data;
        private LayoutInflater inflater;
        private Calendar calendar;
        private String dateFormat;
        private List<DiscoverHealthMoreHolder> holderList;
        private List<JawboneData> checkedList;

        private boolean isEditMode = false;
        private boolean isAllSelect = false;

        /**
         * Toggles on each call. The first call adds every record not already checked, so
         * checkedList gets no duplicates, and the next call clears it. Each call flips isAllSelect
         * and redraws.
         */
        public void allSelect() {
            if(isAllSelect == false) {
                for(int index = 0; index < getCount(); index ++) {
                    JawboneData data = (JawboneData)getItem(index);
                    if(!checkedList.contains(data)) {
                        checkedList.add(data);
                    }
                }
            }
            else {
                checkedList.clear();
            }
            isAllSelect = !isAllSelect;
            notifyDataSetChanged();
        }

        /**
         * Only holders created so far have their delete icon changed. The flag is stored for
         * isEditMode to report.
         */
        public void editMode() {
            Iterator<DiscoverHealthMoreHolder> iterator = holderList.iterator();
            while(iterator.hasNext()) {
                DiscoverHealthMoreHolder holder = iterator.next();
                if(holder != null) {
                    holder.del.setVisibility(View.VISIBLE);
                }
            }

            isEditMode = true;
        }

        public void normalMode() {
            Iterator<DiscoverHealthMoreHolder> iterator = holderList.iterator();
            while(iterator.hasNext()) {
                DiscoverHealthMoreHolder holder = iterator.next();
                if(holder != null) {
                    holder.del.setVisibility(View.GONE);
                }
            }

            isEditMode = false;
        }

        /**
         * holderList becomes null while checkedList is only emptied; data is left untouched.
         */
        public void release() {
            holderList.clear();
            holderList = null;
            checkedList.clear();
        }

        public DiscoverHealthMoreAdapter(Activity activity) {
            // Records are fetched once, at construction. The list shows whatever this reference
            // holds, including removals made through the delete icon.
            data = HealthDataProvider.instance().getData("d");
            inflater = LayoutInflater.from(activity);
            calendar = Calendar.getInstance();
            dateFormat = activity.getString(R.string.discover_more_date_format);
            holderList = new ArrayList<>();
            checkedList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiscoverHealthMoreHolder holder;
            // Each newly inflated row gets a holder that is registered in holderList and tagged on
            // the view. Recycled rows take their holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_discover_health_more, null);
                holder = new DiscoverHealthMoreHolder();
                holder.value = (TextView)convertView.findViewById(R.id.txv_item_discover_health_more_value);
                holder.date = (TextView)convertView.findViewById(R.id.txv_item_discover_health_more_date);
                holder.del = (ImageView)convertView.findViewById(R.id.imv_item_discover_health_more_del);
                holderList.add(holder);
                convertView.setTag(holder);
            }
            else {
                holder = (DiscoverHealthMoreHolder)convertView.getTag();
            }

            final JawboneData content = data.get(position);

            // The value is printed directly before the unit with no space. For example, a weight
            // of 65.5 gives "65.5" immediately followed by the unit text.
            holder.value.setText(String.valueOf(content.weight) + unit);
            // date is parsed as a long and read as epoch milliseconds in the device's default time
            // zone.
            calendar.setTimeInMillis(Long.valueOf(content.date));
            // Calendar months are zero-based
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // dateFormat must take four integer arguments in the order month, day, hour, minute.
            // For example, 1 March at 14:05 passes 3, 1, 14, 5.
            holder.date.setText(String.format(dateFormat, month, day, hour, minute));
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by equality with the record captured at bind time, not by position,
                    // so the intended record goes even if rows have shifted since then.
                    data.remove(content);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Plain view holder, one per inflated row.
     */
    private final class DiscoverHealthMoreHolder {
        TextView value;
        TextView date;
        ImageView del;
    }
}
