/*
 * Shows two linked lists: the templates whose tid is 3 or 5, and the per-room situations of
 * whichever template is selected. Tapping a template swaps the room list's contents, caching each
 * template's query result by tid. Tapping a room opens a dialog whose choice flips that
 * situation's isEffected flag in memory and records the change, keyed by sid, for the host to read
 * through getModifySituationContentMap. restore discards those pending changes and reloads the
 * selected template from the database.
 */
package com.android.turingcat.situation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.adapter.BaseRecyclerAdapter;
import com.android.turingcat.dialogfragment.LinkDialogFragment;
import com.android.turingcat.fragment.AbstractBaseFragment;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcat.util.RecycleViewDivider;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：智能管理的详情
 */
public class SituationHomeDetailFragment extends AbstractBaseFragment {
    /**
     * Bundle key under which instance stores the template id; onCreateView reads it back with a
     * default of -1.
     */
    private static final String ARGS_TID = "tid";

    /**
     * 场景列表
     */
    private RecyclerView mSceneRV;
    private SceneRecyclerAdapter mScreenAdapter;
    /**
     * 房间列表
     */
    private RecyclerView mHomeRV;
    private RoomRecyclerAdapter mRoomAdapter;

    private List<TemplateContent> mTemplateList;

    /**
     * Cache of situation lists per template tid, so switching back to a template reuses the same
     * objects, including any unsaved isEffected changes made to them.
     */
    private HashMap<Integer, List<SituationContent>> mSituationContentMap = new HashMap<>();
    /**
     * The single list the room adapter holds; it is cleared and refilled in place rather than
     * replaced, because the adapter keeps this exact reference.
     */
    private List<SituationContent> mSituationContentList;

    /**
     * Pending edits keyed by situation sid; an entry exists only while a situation's flag differs
     * from its state when first tapped.
     */
    private HashMap<Integer, SituationContent> mModifySituationContentMap = new HashMap<>();

    /**
     * 实例化
     *
     * @param tid 模板id
     * @return fragment
     */
    public static SituationHomeDetailFragment instance(int tid) {
        SituationHomeDetailFragment situationDetailFragment = new SituationHomeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_TID, tid);
        situationDetailFragment.setArguments(bundle);
        return situationDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_situation_home_manager, container, false);

        // -1 means no template was passed; it is replaced further down by the first filtered
        // template when one exists.
        int tid = getArguments().getInt(ARGS_TID, -1);

        mSceneRV = rootView.findViewById(R.id.rv_scene);
        mHomeRV = rootView.findViewById(R.id.rv_room);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSceneRV.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(App.context, 1), getResources().getColor(R.color.com_line)));
        mSceneRV.setLayoutManager(layoutManager);

        mTemplateList = new ArrayList<>();
        // Only templates with tid 3 or 5 are kept, so the scene list and getTemplateList expose
        // just these two.
        List<TemplateContent> allTemp = DatabaseOperate.instance().situationTemplateBeanQuery(false);
        for (TemplateContent template : allTemp) {
            if (template.tid == 3 || template.tid == 5) {
                mTemplateList.add(template);
            }
        }

        mScreenAdapter = new SceneRecyclerAdapter(getActivity(), mTemplateList);
        mSceneRV.setAdapter(mScreenAdapter);
        mScreenAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This listener uses mSituationContentList and mRoomAdapter, which are created
                // further down; it works because no click can arrive before onCreateView returns.
                TemplateContent templateContent = mTemplateList.get(position);
                mScreenAdapter.setSelectTid(templateContent.tid);
                // Query the database only on a cache miss; for example, selecting tid 5, then 3,
                // then 5 again runs the query for 5 once.
                List<SituationContent> list = mSituationContentMap.get(templateContent.tid);
                if(list == null) {
                    list = DatabaseOperate.instance().situationQueryByTemplateId(templateContent.tid);
                    mSituationContentMap.put(templateContent.tid, list);
                }
                mSituationContentList.clear();
                mSituationContentList.addAll(list);
                mRoomAdapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager homeLayoutManager = new LinearLayoutManager(getActivity());
        homeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeRV.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(App.context, 1), getResources().getColor(R.color.com_subline)));
        mHomeRV.setLayoutManager(homeLayoutManager);

        mSituationContentList = new ArrayList<>();
        mRoomAdapter = new RoomRecyclerAdapter(getActivity(), mSituationContentList);
        mHomeRV.setAdapter(mRoomAdapter);

        // With no argument and an empty filtered list, tid stays -1 and that value is still
        // queried and cached.
        if(tid == -1 && mTemplateList.size() > 0) {
            tid = mTemplateList.get(0).tid;
        }
        mScreenAdapter.setSelectTid(tid);
        // The initial list is stored in the cache so later template clicks do not query it again.
        List<SituationContent> list = DatabaseOperate.instance().situationQueryByTemplateId(tid);
        mSituationContentMap.put(tid, list);
        mSituationContentList.addAll(list);
        mRoomAdapter.notifyDataSetChanged();
        mRoomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final SituationContent situationContent = mSituationContentList.get(position);
                // The state is captured when the dialog opens, so it reflects any earlier unsaved
                // toggle of the same row.
                final boolean isLinke = situationContent.isEffected == 1;
                LinkDialogFragment linkDialogFragment = LinkDialogFragment.instance(isLinke);
                linkDialogFragment.setOnCheckListener(new LinkDialogFragment.OnCheckListener() {
                    @Override
                    public void onCheck(boolean ischeck) {
                        // Example: a row with isEffected 1 is set unlinked, becoming -1 and
                        // entering the map; reopening it and choosing linked makes it 1 again and
                        // removes the entry. Choosing the state already shown changes nothing.
                        if(ischeck != isLinke) {
                            // Unlinked is written as -1; the room adapter treats any value other
                            // than 1 as not linked.
                            situationContent.isEffected = ischeck ? 1 : -1;
                            // Toggling back to the original state cancels the pending modification
                            if(mModifySituationContentMap.containsKey(situationContent.sid)) {
                                mModifySituationContentMap.remove(situationContent.sid);
                            } else {
                                mModifySituationContentMap.put(situationContent.sid, situationContent);
                            }
                            // Rebinds only the tapped row so its label and colour show the new
                            // state.
                            mRoomAdapter.notifyItemChanged(position);
                        }
                    }
                });
                linkDialogFragment.show(getChildFragmentManager(), "");
            }
        });

        return rootView;
    }

    /**
     * Returns the fragment's own map, so changes made through it affect the pending edits
     * directly.
     */
    public HashMap<Integer, SituationContent> getModifySituationContentMap() {
        return mModifySituationContentMap;
    }

    /**
     * 还原
     */
    public void restore() {
        // Only the selected template is reloaded; clearing the whole cache afterwards makes every
        // other template query fresh on its next selection, dropping its unsaved edits too.
        List<SituationContent> list = DatabaseOperate.instance().situationQueryByTemplateId(mScreenAdapter.getSelectTid());
        mSituationContentList.clear();
        mSituationContentList.addAll(list);
        mSituationContentMap.clear();
        mSituationContentMap.put(mScreenAdapter.getSelectTid(), list);
        // Cleared together with the lists so no recorded edit points at an object that is no
        // longer shown.
        mModifySituationContentMap.clear();
        mRoomAdapter.notifyDataSetChanged();
    }

    /**
     * 获取智能模板列表
     * @return 智能合辑
     */
    public List<TemplateContent> getTemplateList() {
        return mTemplateList;
    }

    /**
     * Lists the filtered templates and marks the row whose tid equals selectTid as selected.
     */
    class SceneRecyclerAdapter extends BaseRecyclerAdapter<SceneRecyclerAdapter.ViewHolder> {

        private Context context;
        private List<TemplateContent> templateContentList;

        private LayoutInflater layoutInflater;
        /**
         * Holds a template tid, not a position; -1 matches no row until setSelectTid is called.
         */
        private int selectTid = -1;

        public SceneRecyclerAdapter(Context context, List<TemplateContent> templateContentList) {
            this.context = context;
            this.templateContentList = templateContentList;
            layoutInflater = LayoutInflater.from(context);
        }

        public int getSelectTid() {
            return selectTid;
        }

        /**
         * Rebinds every row because both the previously and newly selected rows need their state
         * redrawn.
         */
        public void setSelectTid(int selectTid) {
            this.selectTid = selectTid;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.fragment_situation_home_manager_scene_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TemplateContent templateContent = templateContentList.get(position);
            holder.iconIV.setImageResource(SituationUtils.getModeRes_selector(templateContent.tid));
            holder.nameTV.setText(SituationUtils.getIntelligentModeTextRes(templateContent.tid));
            // Both branches are needed because recycled holders keep the selected state of the row
            // they last showed.
            if(selectTid == templateContent.tid) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return templateContentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconIV;
            private TextView nameTV;

            public ViewHolder(View itemView) {
                super(itemView);
                iconIV = itemView.findViewById(R.id.imv_situation_select_icon);
                nameTV = itemView.findViewById(R.id.tv_situation_name);
            }
        }
    }

    /**
     * Shows one row per situation, with the room name and a linked or not-linked label.
     */
    class RoomRecyclerAdapter extends BaseRecyclerAdapter<RoomRecyclerAdapter.ViewHolder> {

        private Context context;
        List<SituationContent> situationContentList;

        private LayoutInflater layoutInflater;

        public RoomRecyclerAdapter(Context context, List<SituationContent> situationContentList) {
            this.context = context;
            this.situationContentList = situationContentList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.fragment_situation_home_manager_room_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SituationContent situationContent = situationContentList.get(position);
            // Looks up the room in the database on every bind, by the situation's roomId.
            RoomContent roomContent = DatabaseOperate.instance().roomQueryFromRoomId(situationContent.roomId);
            holder.roomNameTV.setText(roomContent.name);
            // Any isEffected other than 1, including the -1 written by the dialog, shows the
            // not-linked text and colour.
            if(situationContent.isEffected != 1) {
                holder.roomUnionTV.setText(R.string.situation_mangee_room_not_link);
                holder.roomUnionTV.setTextColor(context.getResources().getColor(R.color.com_supplecontent));
            } else {
                holder.roomUnionTV.setText(R.string.situation_manage_room_link);
                holder.roomUnionTV.setTextColor(context.getResources().getColor(R.color.com_basegreen));
            }
        }

        @Override
        public int getItemCount() {
            return situationContentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView roomNameTV;
            private TextView roomUnionTV;

            public ViewHolder(View itemView) {
                super(itemView);
                roomNameTV = itemView.findViewById(R.id.tv_room_name);
                roomUnionTV = itemView.findViewById(R.id.tv_room_union);
            }
        }
    }
}
