/*
 * Hosts the sign-in and sign-up screens behind two tabs in one activity. Callers build the launch
 * intent with buildIntent. Its "option" extra picks the starting tab in onPostCreate, and its
 * optional "phone_number" extra is passed to the sign-up fragment when that fragment is first
 * created. Tab clicks and the initial option all go through changeContent. It updates the tab
 * highlight and toolbar title, then shows one of two lazily created fragments while hiding the
 * other, so each keeps its own state across switches.
 */
package com.zaldenix.voaseries.ui.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.util.FragmentUtil;
import com.zaldenix.voaseries.util.ViewUtil;

/**
 * 登录注册新界面
 */
public class SignInUpActivity extends AppCompatActivity {

    /**
     * Values accepted by changeContent and the "option" extra; any other value is stored in
     * mCurrentOption but selects no tab or fragment.
     */
    public static final int OPTION_SIGN_IN = 1;
    public static final int OPTION_SIGN_UP = 2;
    Toolbar     mToolbar;
    LinearLayout mSignInTab;
    LinearLayout mSignUpTab;
    TextView mSignInTv;
    View mSignInLine;
    TextView mSignUpTv;
    View mSignUpLine;

    /**
     * -1 matches neither option, so the first changeContent call always runs; afterwards it holds
     * the tab last shown.
     */
    int mCurrentOption=-1;
    /**
     * Created the first time their tab is selected and afterwards only hidden or shown, never
     * replaced or removed here.
     */
    TheSignInFragment signInFragment;
    TheSignUpFragment signUpFragment;

    public static Intent buildIntent(Context context, int option) {
        Intent intent = new Intent(context, SignInUpActivity.class);
        intent.putExtra("option", option);
        return intent;
    }

    /**
     * The phone number is only read when the sign-up fragment is first created; an empty or absent
     * value opens sign-up without it.
     */
    public static Intent buildIntent(Context context, int option, String phoneNumber) {
        Intent intent = new Intent(context, SignInUpActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("phone_number", phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinup);
        signInFragment = (TheSignInFragment) getSupportFragmentManager().findFragmentByTag("sign_in");
        signUpFragment = (TheSignUpFragment) getSupportFragmentManager().findFragmentByTag("sign_up");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mSignInTab = (LinearLayout) findViewById(R.id.tab_sign_in);
        mSignUpTab = (LinearLayout) findViewById(R.id.tab_sign_up);
        mSignInTv = (TextView) findViewById(R.id.text_sign_in);
        mSignInLine = findViewById(R.id.line_sign_in);
        mSignUpTv = (TextView) findViewById(R.id.text_sign_up);
        mSignUpLine = findViewById(R.id.line_sign_up);
        mSignInTab.setOnClickListener(view -> clickSignIn(view));
        mSignUpTab.setOnClickListener(view -> clickSignUp(view));
        setSupportActionBar(mToolbar);
    }
    /**
     * Picks the starting tab after onCreate has bound the views and toolbar that changeContent
     * uses; without the extra, sign-in is shown.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int initOption = getIntent().getIntExtra("option", OPTION_SIGN_IN);
        changeContent(initOption);

    }

    private void clickSignIn(View view) {
        changeContent(OPTION_SIGN_IN);
    }

    private void clickSignUp(View view) {
        changeContent(OPTION_SIGN_UP);
    }

    private void changeContent(int option) {
        // Tapping the already selected tab does nothing, so no duplicate transaction is committed.
        if (mCurrentOption!=option) {
            mCurrentOption=option;
            switch (option) {
                case OPTION_SIGN_IN: {
                    ViewUtil.setSelected(true, mSignInTv, mSignInLine);
                    ViewUtil.setSelected(false, mSignUpTv, mSignUpLine);

                    mToolbar.setTitle(R.string.sign_in);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Hides the sign-up fragment in the same transaction that shows or adds
                    // sign-in, so only one is visible after the commit.
                    FragmentUtil.hideFragments(ft, signUpFragment);

                    if (signInFragment == null) {
                        signInFragment = TheSignInFragment.newInstance();
                        ft.add(R.id.frame_container, signInFragment, "sign_in");
                    } else {
                        ft.show(signInFragment);
                    }
                    ft.commit();

                    break;
                }
                case OPTION_SIGN_UP: {
                    ViewUtil.setSelected(false, mSignInTv, mSignInLine);
                    ViewUtil.setSelected(true, mSignUpTv, mSignUpLine);

                    mToolbar.setTitle(R.string.sign_up);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    FragmentUtil.hideFragments(ft, signInFragment);


                    if (signUpFragment == null) {
                        // The intent's phone number becomes fragment arguments only when
                        // non-empty; otherwise null arguments are passed, which TheSignUpFragment
                        // treats as having no number.
                        String phonenumber = getIntent().getStringExtra("phone_number");
                        Bundle args = null;
                        if (!TextUtils.isEmpty(phonenumber)) {
                            args = TheSignUpFragment.buildArguments(phonenumber);
                        }
                        signUpFragment =  TheSignUpFragment.newInstance(args);
                        ft.add(R.id.frame_container, signUpFragment, "sign_up");
                    } else {
                        ft.show(signUpFragment);
                    }
                    ft.commit();

                    break;
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the activity; the call still falls through to the
            // superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
