/*
 * Binds a list of IR-database brands into a RecyclerView. Each row shows the brand's name, and at
 * most one row is marked through the view's selected state. The selected index lives in
 * mSelectPosition. Changing it does not refresh any rows by itself.
 */
package com.android.turingcat.device.adapter;

import LogicLayer.SignalManager.IrDB.Brand;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.turingcat.R;

import java.util.List;

public class BrandRecyclerAdapter extends BaseRecyclerAdapter<BrandRecyclerAdapter.BrandViewHolder> {
    private       Context mContext;
    private       List<Brand> mBrand;
    /**
     * -1 matches no row, so nothing is selected at first.
     */
    private       int       mSelectPosition = -1;

    public BrandRecyclerAdapter(Context context, List<Brand> details) {
        this.mContext = context;
        this.mBrand = details;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * Only stores the index; rows pick it up the next time they are bound.
     */
    public void setSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_brand, parent, false);
        return new BrandViewHolder(view);

    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Brand brand = mBrand.get(position);
        holder.mBrandTV.setText(brand.brandName);
        // Set on every bind, so a recycled row never keeps a highlight from the item it showed
        // before.
        holder.itemView.setSelected(position == mSelectPosition);
    }

    @Override
    public int getItemCount() {
        return mBrand.size();
    }

    class BrandViewHolder extends RecyclerView.ViewHolder {
        private TextView mBrandTV;

        public BrandViewHolder(View itemView) {
            super(itemView);
            mBrandTV = (TextView) itemView.findViewById(R.id.brand_name);
        }
    }
}
