/*
 * Reconciles profile templates from a "profileTemplateArray" listing. Templates that
 * templateCompare flags are written at once as a TemplateContent with the listed name, an empty
 * string and 0, with no follow-up fetch. Every listed ID is collected and passed to templateMinus.
 * Returns 0.
 */
package com.android.turingcat.sync;

import LogicLayer.Domain.ProfileTemplateSimpleInfo;

import com.android.turingcat.R;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.sync.ISync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateListSync implements ISyncOperate {

    private String templateManual;

    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        // Read from the string resources on each call, for use as the name of template 5.
        templateManual = App.context.getString(R.string.template_manual);
        DatabaseOperate operate = DatabaseOperate.instance();
        List<Integer> templateList = new ArrayList<Integer>();
        try {
            JSONArray templateArray = jsonObject.getJSONArray("profileTemplateArray");
            for (int i = 0; i < templateArray.length(); i++) {
                JSONObject profileJsonObject = templateArray.getJSONObject(i);
                ProfileTemplateSimpleInfo templateInfo = new ProfileTemplateSimpleInfo(profileJsonObject);
                int templateID = templateInfo.profileTemplateID;
                String templateName = templateInfo.name;
                if (operate.templateCompare(templateID, templateInfo.modifyTime)) {
                    TemplateContent templateContent = new TemplateContent(templateID, templateName, "", 0);
                    operate.templateUpdate(templateContent);
                }
                templateList.add(templateID);
            }
            // When template 5 is absent locally, it is written with that name and its ID is added
            // to the list handed to templateMinus.
            if (operate.templateContentQuery(5) == null) {
                TemplateContent templateContent = new TemplateContent(5, templateManual, "", 0);
                operate.templateUpdate(templateContent);
                templateList.add(5);
            }
            operate.templateMinus(templateList);
        } catch (Exception e) {
            // Every exception is caught, so a failure at any point skips templateMinus and still
            // returns 0.
            e.printStackTrace();
        }
        return 0;
    }
}
