/*
 * Backs a sectioned RecyclerView of situation templates, with one section per room in the given
 * list and a header showing that room's name. Section 0 draws from the family list, which the
 * constructor builds from the database template query. Every other section shows the full template
 * list, so item counts and lookups both switch on section == 0. Tapping an item in section 0
 * switches the profile for the whole bound controller. Tapping one in any other section first
 * stores the room's choice in the database and then switches that room's profile.
 */
package com.android.turingcat.situation.adapter;

import Communication.communit.ICallBackHandler;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.turingcat.R;
import com.android.turingcat.situation.utils.SituationUtils;
import com.android.turingcatlogic.ISituationChange;
import com.android.turingcatlogic.TestSituationChange;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SituationAdapter extends SectionedRecyclerViewAdapter<SituationAdapter.HeaderViewholder, SituationAdapter.ItemViewholder, SituationAdapter.HeaderViewholder> {
    private Context context;
    /**
     * Bound controller id, read once in the constructor and used as the target of every profile
     * switch sent from a click.
     */
    private int ctrId;
    private ISituationChange iSituationChange;

    private List<TemplateContent> mFamilyTemplateList;
    private List<TemplateContent> mTemplateList;
    private List<RoomContent> roomContentList;

    public SituationAdapter(Context context, List<RoomContent> roomContents) {
        this.context = context;
        this.roomContentList = roomContents;
        mFamilyTemplateList = new ArrayList<TemplateContent>();
        // Both lists come from this one query, so the family list holds the same objects minus a
        // filtered one. For template tids 1, 2 and 3 the family list holds 1 and 3, giving section
        // 0 two items and every other section three.
        mTemplateList = DatabaseOperate.instance().situationTemplateBeanQuery(false);
        for (TemplateContent content : mTemplateList) {
            // the family section leaves out the template with tid 2
            if (content.tid != 2) {
                mFamilyTemplateList.add(content);
            }
        }
        ctrId = SystemSetting.getInstance().getMobileDeviceInfo().getBindCtrId();
        iSituationChange = new TestSituationChange();
    }

    @Override
    protected int getSectionCount() {
        // Sections follow the room list, not the templates, so an empty room list shows nothing
        // even when templates exist.
        return roomContentList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Must pick the same list as getItemTemplateContent, or positions counted here would index
        // into the other list.
        return (section == 0) ? mFamilyTemplateList.size() : mTemplateList.size();
    }

    public TemplateContent getItemTemplateContent(int section, int position) {
        return (section == 0) ? mFamilyTemplateList.get(position) : mTemplateList.get(position);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderViewholder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_situation_title, parent, false);
        return new HeaderViewholder(view);
    }

    @Override
    protected HeaderViewholder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ItemViewholder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_situation_item, parent, false);
        return new ItemViewholder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderViewholder holder, int section) {
        // Section 0 also takes its header from the first room in the list, so the room list's
        // order decides which room name heads the family section.
        RoomContent room = roomContentList.get(section);
        holder.mTitleTV.setText(room.name);
    }

    @Override
    protected void onBindSectionFooterViewHolder(HeaderViewholder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ItemViewholder holder, final int section, int position) {
        final TemplateContent content = getItemTemplateContent(section, position);
        // Section 0 labels come from a string resource chosen by tid, while other sections use the
        // template's stored name. The icon below is chosen by tid in both cases.
        if (section == 0) {
            holder.nameTV.setText(SituationUtils.getIntelligentModeTextRes(content.tid));
        } else {
            holder.nameTV.setText(content.getTemplateName());
        }
        holder.iconIV.setImageResource(SituationUtils.getModeRes_selector(content.tid));
        // A new listener is set on every bind, so a recycled item view always acts on the section
        // and template captured for its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (section == 0) {
                    iSituationChange.situationChange(content.tid, content.getTemplateName());
                    CmdInterface.instance().switchProfileSet(ctrId, content.tid, new ICallBackHandler());
                } else {
                    RoomContent room = roomContentList.get(section);
                    DatabaseOperate databaseOperate = DatabaseOperate.instance();
                    // The room's choice is written to the database before the command is sent. The
                    // command passes no callback, so the stored value does not depend on the
                    // controller's reply.
                    RoomSetContent roomSetContent = new RoomSetContent(room.roomId, content.tid);
                    databaseOperate.roomSetUpdate(roomSetContent);
                    CmdInterface.instance().switchRoomProfile(ctrId, room.roomId, content.tid, null);
                }
            }
        });
    }


    public class HeaderViewholder extends RecyclerView.ViewHolder {
        private TextView mTitleTV;

        private HeaderViewholder(View view) {
            super(view);
            mTitleTV = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public class ItemViewholder extends RecyclerView.ViewHolder {
        private TextView nameTV;
        private ImageView iconIV;

        private ItemViewholder(View view) {
            super(view);
            iconIV = (ImageView) view.findViewById(R.id.imv_situation_select_icon);
            nameTV = (TextView) view.findViewById(R.id.tv_situation_name);
        }

    }
}
