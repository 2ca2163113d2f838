/*
 * Acts as an empty container whose child fragment manager swaps the screens of the sign-in flow.
 * It starts with SignInFragment and, while subscribed to SignBus, replaces the child in
 * frame_container with one screen per event type: get-code, verify, reset, and SignInFragment
 * again after a successful reset. Every swap uses replace with a fade, so only one child screen
 * exists at a time.
 */
package com.zaldenix.voaseries.ui.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.voaseries.R;

import org.greenrobot.eventbus.Subscribe;

public class TheSignInFragment extends Fragment {
    public static TheSignInFragment newInstance() {
        return new TheSignInFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_empty, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribed from view creation until onDestroy, so events still arrive while the activity
        // keeps this fragment hidden behind the sign-up tab.
        SignBus.BUS.register(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, SignInFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SignBus.BUS.unregister(this);
    }

    @Subscribe
    public void onEvent(Events.GetCodeEvent event) { // 验证手机号
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, GetCodeFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Subscribe
    public void onEvent(Events.VerifyEvent event) { // 验证验证码
        // The phone number and username come from the event and are passed on as the verify
        // screen's arguments.
        Bundle args = VerifyFragment.buildArguments(event.phoneNumber, event.username);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, VerifyFragment.newInstance(args))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Subscribe
    public void onEvent(Events.ResetEvent event) { // 重置密码
        Bundle args = ResetFragment.buildArguments(event.phoneNumber, event.username);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, ResetFragment.newInstance(args))
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Subscribe
    public void onEvent(Events.ResetSucceedEvent event) { // 重置成功
        // Returns to a fresh SignInFragment rather than popping back, since no transaction here
        // adds to the back stack.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frame_container, SignInFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
