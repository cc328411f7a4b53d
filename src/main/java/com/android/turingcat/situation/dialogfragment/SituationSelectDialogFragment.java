/*
 * Dialog listing the situations of one room, read from the database by the room id passed to
 * instance(), and handing the chosen SituationContent to a listener. Each row label is the
 * situation's own name or, when that is null, the text for its mode looked up by tid. Choosing a
 * row dismisses the dialog before notifying the listener; cancel only dismisses.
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
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SituationContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个房间的情景,选中后回调并关闭
 */
public class SituationSelectDialogFragment extends DialogFragment {

    public interface IOnSituationSelectListener {
        void onSituationSelect(SituationContent situation);
    }

    private static final String ARG_ROOM_ID = "roomId";

    private IOnSituationSelectListener listener;

    public static SituationSelectDialogFragment instance(int roomId) {
        SituationSelectDialogFragment fragment = new SituationSelectDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROOM_ID, roomId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setIOnSituationSelectListener(IOnSituationSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Skipped when the fragment is embedded instead of shown as a dialog; the title must be
        // removed before the content is inflated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_situation_select, container, false);
        final List<SituationContent> situations =
                DatabaseOperate.instance().situationQueryByRoom(getArguments().getInt(ARG_ROOM_ID));
        List<String> names = new ArrayList<>();
        for (SituationContent situation : situations) {
            String name = situation.getSituationName();
            names.add(name != null ? name : getString(SituationUtils.getModeTextRes(situation.tid)));
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_situation);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissal is requested first, so the listener runs after it; with no listener
                // set, a tap just closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onSituationSelect(situations.get(position));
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
