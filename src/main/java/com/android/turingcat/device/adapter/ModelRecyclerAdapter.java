/*
 * Lists IR code-library models in a RecyclerView, one text row for each ModelInfo in the list
 * given at construction. Each bind calls the base class's onBindViewHolder first and then sets the
 * row text from the model's searchString and formateId.
 */
package com.android.turingcat.device.adapter;

import LogicLayer.SignalManager.IrDB.ModelInfo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.List;

/**
 * 扫描码库型号
 */
public class ModelRecyclerAdapter extends BaseRecyclerAdapter<ModelRecyclerAdapter.ModelViewHolder>{
    private Context mContext;
    private List<ModelInfo> mModelInfo;

    public ModelRecyclerAdapter(Context context , List<ModelInfo> modelInfo){
        this.mContext = context;
        this.mModelInfo = modelInfo;
    }
    @Override
    public ModelRecyclerAdapter.ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_brand_model,parent,false);
        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ModelInfo brand = mModelInfo.get(position);
        // Splits on single spaces: "AB 12" has two parts and is shown as it is, while "ABC" has
        // one part and is shown as "ABC" followed by two spaces and the formateId.
        String[] str = brand.searchString.split(" ");
        //型号名含空格分隔的多段时不显示码库ID
        if (str != null && str.length >=2){
            holder.mModelNameTV.setText(brand.searchString);
        }else {
            holder.mModelNameTV.setText(brand.searchString + "  " + brand.formateId);
        }
    }

    @Override
    public int getItemCount() {
        return mModelInfo.size();
    }


    /**
     * Holds the single text view that shows the model name.
     */
    class ModelViewHolder extends RecyclerView.ViewHolder{
        private TextView mModelNameTV;

        public ModelViewHolder(View itemView) {
            super(itemView);
            mModelNameTV = (TextView) itemView.findViewById(R.id.model_name);
        }
    }
}
