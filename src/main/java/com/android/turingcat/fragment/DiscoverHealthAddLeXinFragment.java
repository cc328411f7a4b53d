/*
 * A screen where the user enters a code and presses enter to start health setup for the type given
 * in its arguments. The click wraps the type, the typed text and this fragment's handler in a
 * HealthInitRunnable, which is posted on the shared work thread. When the handler receives a
 * message whose obj is a non-null String, it sends callback code 10 to the host activity. onAttach
 * requires the host to implement FragmentCallback.
 */
package com.android.turingcat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.turingcat.HealthInitRunnable;
import com.android.turingcat.R;
import com.android.turingcatlogic.FragmentCallback;
import com.android.turingcatlogic.WorkHandlerThread;

public class DiscoverHealthAddLeXinFragment extends AbstractBaseFragment
{
    
    public static final String ARG_TYPE = "arg_type";
    
    private int type;
    
    private FragmentCallback callback;
    
    /**
     * Only obj is examined, for every what value; a null obj sends nothing to the host. The
     * handler is tied to the looper of the constructing thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    String ret = (String)msg.obj;
                    if(ret != null){
                        callback.onFragmentCallback(10, null);
                    }
                    break;
            }
        };
    };
    
    /**
     * The type goes into the arguments Bundle, which is kept across re-creation, rather than into
     * a field set directly.
     */
    public static DiscoverHealthAddLeXinFragment instance(int type)
    {
        DiscoverHealthAddLeXinFragment fragment = new DiscoverHealthAddLeXinFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        try
        {
            // A host without FragmentCallback triggers an immediate ClassCastException that names
            // the activity.
            callback = (FragmentCallback) activity;
        }
        catch (ClassCastException cce)
        {
            throw new ClassCastException(activity.toString() + " must implement FragmentCallback");
        }
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null)
        {
            // If no arguments were set, type keeps its default of 0.
            type = args.getInt(ARG_TYPE);
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_discover_health_add_lexin, null);
        init(view);
        return view;
    }
    
    private EditText edxCode;
    
    private Button btnEnter;
    
    private void init(View view)
    {
        edxCode = (EditText) view.findViewById(R.id.edx_code);
        btnEnter = (Button) view.findViewById(R.id.btn_enter);
        btnEnter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Captures the current text when clicked; nothing checks it before posting, so
                // empty input is sent as-is.
                HealthInitRunnable healthInitRunnable = new HealthInitRunnable(type, edxCode.getText()
                        .toString(), handler);
                WorkHandlerThread.instance().post(healthInitRunnable);
            }
        });
    }
    
}
