/*
 * Dialog that lists the devices of the given situation details, turning each deviceId into a name
 * from the database, and reports the index of the tapped row to a listener set by the caller. The
 * details travel in the arguments, so instance() must be used; the listener is a plain field set
 * separately after construction. Tapping a row reports it but leaves the dialog open; only the
 * cancel view dismisses it.
 */
package com.android.turingcat.situation.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationDetailContent;

import java.util.ArrayList;

/**
 * 把移出情景的设备重新加入:列出设备名,选中后回调其位置
 */
public class SituationDetailAddDialogFragment extends DialogFragment {

    public interface IOnItemSelectedListener {
        void onItemSelected(int position);
    }

    private static final String ARG_DETAILS = "details";

    private IOnItemSelectedListener listener;

    public static SituationDetailAddDialogFragment instance(ArrayList<SituationDetailContent> details) {
        SituationDetailAddDialogFragment fragment = new SituationDetailAddDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DETAILS, details);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemSelectedListener(IOnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded as a view rather than shown as a
        // dialog. The title feature has to be requested before content is added, which is why this
        // comes before inflating.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_situation_detail_add, container, false);
        ArrayList<SituationDetailContent> details =
                (ArrayList<SituationDetailContent>) getArguments().getSerializable(ARG_DETAILS);
        ArrayList<String> names = new ArrayList<>();
        for (SituationDetailContent detail : details) {
            SensorApplianceContent device = DatabaseOperate.instance().sensorApplianceQueryById(detail.deviceId);
            // A device missing from the database still gets a row labelled with its id, so
            // deviceId 12 shows as "12" and row positions stay aligned with details.
            names.add(device != null ? device.name : String.valueOf(detail.deviceId));
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_devices);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    // The index refers to the details list passed to instance(), since names were
                    // built in the same order.
                    listener.onItemSelected(position);
                }
            }
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
