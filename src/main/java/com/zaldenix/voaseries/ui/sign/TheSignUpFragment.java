/*
 * Hosts the registration screens in its child fragment manager and switches between them on
 * SignBus events. The first screen depends on the phone_number argument. With none, PhoneFragment
 * is shown; with a number, it goes straight to SubmitFragment with default credentials. Email
 * registration and submit events replace the current child with a fade, one screen at a time.
 */
package com.zaldenix.voaseries.ui.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.voaseries.R;

import org.greenrobot.eventbus.Subscribe;

public class TheSignUpFragment extends Fragment {


    /**
     * This is the only argument TheSignUpFragment reads; newInstance also accepts null, which
     * behaves like an empty number.
     */
    public static Bundle buildArguments(String phoneNumber) {
        Bundle args = new Bundle();
        args.putString("phone_number", phoneNumber);
        return args;
    }
    public static TheSignUpFragment newInstance(Bundle args) {
        TheSignUpFragment fragment = new TheSignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SignBus.BUS.register(this);

        String phoneNumber = "";
        Bundle args = getArguments();
        if (null != args) {
            phoneNumber = args.getString("phone_number");
        }

        // Calls the handlers directly rather than posting to the bus, so the initial screen does
        // not depend on any other subscriber.
        if (TextUtils.isEmpty(phoneNumber)) {
            onEvent(new Events.PhoneRegisterEvent());
        } else {
            // withDefault is true here, so SubmitFragment pre-fills the username and password from
            // the number.
            onEvent(new Events.SubmitEvent(phoneNumber, true));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SignBus.BUS.unregister(this);
    }

    /**
     * Email registration screen, reached only through an event, never from onViewCreated.
     */
    @Subscribe
    public void onEvent(Events.EmailRegisterEvent event) {
        // 邮箱注册
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, EmailFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
    /**
     * Forwards the event's phone number and default flag as SubmitFragment arguments, replacing
     * whatever child is showing.
     */
    @Subscribe
    public void onEvent(Events.SubmitEvent event) {
        // 注册提交
        Bundle args = SubmitFragment.buildArguments(event.phoneNumber, event.withDefault);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, SubmitFragment.newInstance(args))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Subscribe
    public void onEvent(Events.PhoneRegisterEvent event) {
        // 手机注册
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, PhoneFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
