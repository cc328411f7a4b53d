/*
 * Lists the light controllers related to an appliance and opens the settings screen for the one
 * tapped. Callers build the launch intent with obtainIntent, which stores the appliance under the
 * same key init reads back. The list is rebuilt from the appliance's property JSON in onResume, so
 * it is refilled every time the screen returns to the foreground.
 */
package com.android.turingcat.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.turingcat.R;
import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.adapter.RelatedLightControllerAdapter;
import com.android.turingcat.widget.TopTitleView;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

/**
 * 关联的灯控制器
 */
public class LightControllerRelateActivity extends BaseActivity {
    public static final String TAG = LightControllerRelateActivity.class
            .getSimpleName();
    private static final String APPLIANCE = "appliance";
    private TopTitleView mTopTitleView;

    private ListView mListView;
    private RelatedLightControllerAdapter mRelatedAdapter;
    private SensorApplianceContent mAppliance;
    private List<LightStatusContent> lightStatusList;

    /**
     * Stores the appliance under APPLIANCE, the key init reads.
     */
    public static Intent obtainIntent(Context cxt, SensorApplianceContent mAppliance) {
        Intent i = new Intent(cxt, LightControllerRelateActivity.class);
        i.putExtra(APPLIANCE, mAppliance);
        return i;
    }
    
    @Override
    protected void init() {
        setContentView(R.layout.activity_light_controller);
        mAppliance = (SensorApplianceContent) getIntent().getSerializableExtra(
                APPLIANCE);
        mTopTitleView = (TopTitleView) findViewById(R.id.top_title);
        mListView = (ListView) findViewById(R.id.listView);
        mTopTitleView.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // position indexes lightStatusList, the same list handed to the adapter in
                // initData.
                Intent i = LightControllerSettingActivity.obtainIntent(LightControllerRelateActivity.this,mAppliance,lightStatusList.get(position));
                startActivity(i);
            }
        });
        
    }
    
    private void initData(){
        // Parsed from the appliance's property string; mAppliance itself is not reloaded here.
        lightStatusList = LightStatusContent.getListFromJson(mAppliance.property);
        
        mRelatedAdapter = new RelatedLightControllerAdapter(this, lightStatusList);
        mListView.setAdapter(mRelatedAdapter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init on every resume, building a new list and adapter each time.
        initData();
    }
}
