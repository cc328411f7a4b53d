/*
 * Single-field editor for account details. The caller passes an IEditProcessor class name, a field
 * label and the current value through instance(), and init instantiates the processor by
 * reflection and fills an EditText. save validates the text, builds a UserRegistInfo from values
 * kept in default SharedPreferences with the edited field replaced, and sends it with
 * CmdInterface.modifyUserInfo. modifyUserInfoCallback handles the reply: on success the processor
 * applies the new value, on failure a toast is shown, and either way the page then closes with
 * onBackPressed. save is public and not called inside this class, so the host triggers it.
 */
package com.android.turingcat.fragment;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.UserRegistInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.turingcat.IEditProcessor;
import com.android.turingcat.R;
import com.android.turingcat.account.AccountAddressEditProcessor;
import com.android.turingcat.account.AccountMailEditProcessor;
import com.android.turingcat.account.AccountNickEditProcessor;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;
import com.android.turingcatlogic.widget.CustomLengthFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonEditFragment extends AbstractBaseFragment {

    private static final String ARG_PROCESSORNAME = "arg_processorname";
    private static final String ARG_NAME = "arg_name";
    private static final String ARG_DEFAULTVALUE = "arg_defaultvalue";

    private String processorName;
    private IEditProcessor processor;
    private String title;

    private EditText content;

    private String defaultValue;
    private String value;

    private SharedPreferences preferences;

    /**
     * Null arguments are not stored, so init reads them back as null and skips the matching setup.
     * processorName must be a fully qualified class name.
     */
    public static CommonEditFragment instance(String processorName, String name, String defaultContent) {
        CommonEditFragment fragment = new CommonEditFragment();
        Bundle bundle = new Bundle();
        if (processorName != null) {
            bundle.putString(ARG_PROCESSORNAME, processorName);
        }
        if (name != null) {
            bundle.putString(ARG_NAME, name);
        }
        if (defaultContent != null) {
            bundle.putString(ARG_DEFAULTVALUE, defaultContent);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Each run of onCreateView inflates a new view and reloads the arguments.
        View view = inflater.inflate(R.layout.fragment_common_edit, null);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        init(view);

        // Returning true consumes every touch on the root, so taps on empty space don't reach
        // views lying beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    /**
     * The page closes at once when there is no processor, or when the text is empty or equal to
     * the default. An invalid value keeps the page open after isValid shows its toast. Otherwise
     * the request is sent and the callback closes the page.
     */
    public void save() {
        // 返回上一级页面时保存修改
        if (processor == null) {
            getActivity().onBackPressed();
            return;
        }
        // value is kept in a field because the callback later passes it to processor.editProcess.
        this.value = content.getText().toString();
        if (TextUtils.isEmpty(value) || value.equals(defaultValue)) {
            // 如果值未发生修改，则无需保存
            getActivity().onBackPressed();
            return;
        }
        if (isValid(processor, value)) {
            // 验证保存内容是否是指定格式，例如email
            //调用服务器接口保存信息
            int userId = SystemSetting.getInstance().getUserStatusInfo().userID;
            // The request carries every profile field, so the other fields come from default
            // SharedPreferences, with empty strings where a key is absent.
            UserRegistInfo userRegistInfo = new UserRegistInfo();
            userRegistInfo.setUserName(preferences.getString("username", ""));
            userRegistInfo.setDialNumber(preferences.getString("phone", ""));
            userRegistInfo.setMailAccount(preferences.getString("mail", ""));
            userRegistInfo.setRealName(preferences.getString("name", ""));
            userRegistInfo.setAddress(preferences.getString("address", ""));

            // Only the field matching the processor type takes the new text; any other processor
            // type sends the stored values unchanged.
            if (processor instanceof AccountMailEditProcessor) {
                userRegistInfo.setMailAccount(content.getText().toString());
            }
            if (processor instanceof AccountNickEditProcessor) {
                userRegistInfo.setRealName(content.getText().toString());
            }
            if (processor instanceof AccountAddressEditProcessor) {
                userRegistInfo.setAddress(content.getText().toString());
            }

            CmdInterface.instance().modifyUserInfo(userId, userRegistInfo, modifyUserInfoCallback);
        }
    }

    private void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.processorName = bundle.getString(ARG_PROCESSORNAME);
            this.title = bundle.getString(ARG_NAME);
            this.defaultValue = bundle.getString(ARG_DEFAULTVALUE);
        }
        // A null or unloadable name yields a null processor, and save then closes the page without
        // sending anything.
        this.processor = getProcessor(processorName);

        content = (EditText) view.findViewById(R.id.content);
        if (defaultValue != null) {
            content.setText(defaultValue);
        }
        if (title != null) {
            // The label is formatted into the setting_account_edit_hint string.
            content.setHint(getString(R.string.setting_account_edit_hint, title));
        }
        if (processor instanceof AccountNickEditProcessor) {  //姓名输入框字数限制
            // Only the nickname editor limits input, through a CustomLengthFilter built with 16.
            content.setFilters(new InputFilter[]{new CustomLengthFilter(16)});
        }
        content.requestFocus();
    }

    private IEditProcessor getProcessor(String processorName) {
        IEditProcessor t = null;
        try {
            // The class needs a public no-arg constructor. Instantiation and lookup errors are
            // logged and give null, but a class that is not an IEditProcessor throws
            // ClassCastException out of this method.
            t = processorName == null ? null : (IEditProcessor) Class.forName(processorName).newInstance();
        } catch (java.lang.InstantiationException e) {
            Logger.e(e);
        } catch (IllegalAccessException e) {
            Logger.e(e);
        } catch (ClassNotFoundException e) {
            Logger.e(e);
        }

        return t;
    }

    /**
     * 校验输入内容是否有效，例如：Email是否有效
     */
    public boolean isValid(IEditProcessor processor, String value) {
        // Mail values must pass Utils.isEmail and nickname values must pass Utils.isMatchLength.
        // Each failure shows a toast and returns false, and any other processor type is accepted
        // as is.
        boolean valid = false;
        if (processor instanceof AccountMailEditProcessor) {
            if (Utils.isEmail(value)) {
                valid = true;
            } else {
                //邮箱格式不正确！
                Toast.makeText(App.context, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
            }
        } else if (processor instanceof AccountNickEditProcessor) {
            if (Utils.isMatchLength(value)) {
                valid = true;
            } else {
                //姓名不可超过8个汉字或16个英文
                Toast.makeText(App.context, "姓名不可超过8个汉字或16个英文", Toast.LENGTH_SHORT).show();
            }
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Runs when the server answers modifyUserInfo. UI work is posted with runOnUiThread and
     * skipped when the fragment is no longer attached to an activity.
     */
    ICallBackHandler modifyUserInfoCallback = new ICallBackHandler() {
        @Override
        public boolean handleCallBack(short cmd, JSONObject json) {
            super.handleCallBack(cmd, json);
            // Only errorCode 0 counts as success; a non-zero code, a missing key or a parse error
            // all go to modifyFailure.
            if (json.has("errorCode")) {
                try {
                    int nRet = json.getInt("errorCode");
                    if (nRet == 0) {
                        //success
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The processor applies the saved value only after the server
                                    // accepts it, and then the page closes.
                                    processor.editProcess(value);
                                    getActivity().onBackPressed();
                                }
                            });
                        }

                    } else {
                        //修改失败
                        modifyFailure();
                    }
                } catch (JSONException e) {
                    modifyFailure();
                }
            } else {
                modifyFailure();
            }

            return super.handleCallBack(cmd, json);
        }
    };

    /**
     * Shows a failure toast and closes the page; it does nothing if the fragment has already left
     * its activity.
     */
    private void modifyFailure() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //修改失败
                    Toast.makeText(App.context, "修改失败", Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            });
        }
    }

}
