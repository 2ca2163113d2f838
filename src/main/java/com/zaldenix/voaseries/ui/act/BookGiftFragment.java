/*
 * Shows a gift offer screen in one of two variants, chosen by an int passed in the fragment
 * arguments. The variant picks three resources: a contact number, a description text with a '*'
 * placeholder, and a list image. onViewCreated puts the number into the placeholder as a clickable
 * span and loads the image, resizing the ImageView to the image's aspect ratio. The "go" button
 * opens this app's store page and, on success, tells InfoHelper to stop showing the rating prompt;
 * the "refuse" button hands control to the activity's back handling.
 */
package com.zaldenix.voaseries.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.local.InfoHelper;
import com.zaldenix.voaseries.ui.widget.QQClickableSpan;
import com.umeng.analytics.MobclickAgent;

import timber.log.Timber;

public class BookGiftFragment extends Fragment {

    private static final String TAG = BookGiftFragment.class.getSimpleName();

    TextView mDescriptionTv;

    ImageView mStuffIv;

    /**
     * Argument key shared by buildArguments and onCreate; both must use it for the type to arrive.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Stays 0 when there are no arguments, which equals Type.EXAM, so a fragment built without
     * buildArguments shows the exam variant.
     */
    private int mType;

    InfoHelper mInfoHelper;

    public interface Type {
        int EXAM = 0;
        int FAMOUS = 1;
    }

    /**
     * Meant to be paired with newInstance, as in newInstance(buildArguments(Type.FAMOUS)).
     */
    public static Bundle buildArguments(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, type);
        return arguments;
    }

    public static BookGiftFragment newInstance(Bundle args) {
        BookGiftFragment fragment = new BookGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for clickScore, which writes the rating-prompt flag through it.
        mInfoHelper = InfoHelper.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key also falls back to EXAM.
            mType = args.getInt(KEY_TYPE, Type.EXAM);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_gift, container, false);
        mDescriptionTv = (TextView) view.findViewById(R.id.text_description);
        mStuffIv = (ImageView) view.findViewById(R.id.image_stuff);
        // Both buttons are wired here, so their handlers only run while this view exists.
        view.findViewById(R.id.text_go).setOnClickListener(this::clickScore);
        view.findViewById(R.id.text_refuse).setOnClickListener(this::clickRefuse);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String qq;
        switch (mType) {
            case Type.FAMOUS:
                qq = getString(R.string.english_masterpiece_gift_qq);
                break;
            case Type.EXAM:
            // Any value other than FAMOUS, including unknown ones, gets the exam resources; the
            // two switches below follow the same rule.
            default:
                qq = getString(R.string.exam_book_gift_qq);
                break;
        }
        SpannableString qqSpan = new SpannableString(qq);
        // The span covers the whole number, from 0 to its length, so tapping any digit fires
        // QQClickableSpan.
        qqSpan.setSpan(new QQClickableSpan(getContext(), qq), 0, qq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String detail;
        switch (mType) {
            case Type.FAMOUS:
                detail = getString(R.string.english_masterpiece_description);
                break;
            case Type.EXAM:
            default:
                detail = getString(R.string.exam_book_description);
                break;
        }

        // The description must contain at least one '*'. For "Join * to claim" the parts are "Join
        // " and " to claim", and the number goes between them. Text after a second '*' is dropped,
        // and with no '*' details has only one element, so details[1] throws.
        String[] details = detail.split("\\*");
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(details[0]).append(qqSpan).append(details[1]);
        mDescriptionTv.setText(span);
        // Without LinkMovementMethod the TextView draws the span but never passes taps to it.
        mDescriptionTv.setMovementMethod(LinkMovementMethod.getInstance());

        int resId;
        switch (mType) {
            case Type.FAMOUS:
                resId = R.drawable.english_masterpiece_list;
                break;
            case Type.EXAM:
            default:
                resId = R.drawable.exam_book_list;
                break;
        }

        // Loads a local drawable resource id. Skipping the disk cache means the resource is
        // decoded again on each load.
        Glide.with(getContext()).load(resId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so the ImageView keeps
                        // its normal failed-load behaviour.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            final GlideDrawable resource, Integer model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        // 按ImageView可用宽度等比缩放图片，算出显示高度
                        ViewGroup.LayoutParams params = mStuffIv.getLayoutParams();
                        // Worked example: a view 720 px wide with 20 px side padding gives vw =
                        // 680. For a 340x500 image, scale = 2.0 and vh = 1000, so the height
                        // becomes 1000 plus the top and bottom padding. This assumes the view has
                        // already been laid out; otherwise the width read here is 0.
                        int vw = mStuffIv.getWidth() - mStuffIv.getPaddingLeft() - mStuffIv.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale);
                        params.height = vh + mStuffIv.getPaddingTop() + mStuffIv.getPaddingBottom();
                        mStuffIv.setLayoutParams(params);
                        // Returning false lets Glide still set the drawable into mStuffIv after
                        // the resize.
                        return false;
                    }
                })
                .into(mStuffIv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so the page is timed only while visible.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void clickScore(View view) {
        try {
            // Builds the store details page for this app's own package name.
            Uri uri = Uri.parse("market://details?id=" + this.getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the activity is started from a Context and not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.alert)
                    .setMessage(R.string.no_market)
                    .create()
                    .show();
            return;
        }
        // 成功打开应用市场后不再提示评分
        mInfoHelper.putShowMarketScore(false);
    }

    private void clickRefuse(View view) {
        // Refusing behaves exactly like pressing back in the hosting activity.
        getActivity().onBackPressed();
    }
}
