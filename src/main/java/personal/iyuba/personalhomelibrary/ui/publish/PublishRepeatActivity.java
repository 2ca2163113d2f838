/*
 * Screen for reposting either an article or an image post with the user's own text. Its two intent
 * factories set an is_art flag, and that flag picks both the preview layout and the arguments
 * given to sendRepeat. Submit refuses text the StringUtils check flags as Chinese and shows a
 * dialog pointing to the translate button, which replaces the input with the translation. After a
 * send succeeds, a feed id leads to a follow-up doingHandle call, and the screen closes when that
 * result arrives. Without a feed id, the screen closes at once.
 */
package personal.iyuba.personalhomelibrary.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import personal.zaldenix.personalhomelibrary.data.remote.CnApiResponse;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ArtTypeImageUtil;
import personal.iyuba.personalhomelibrary.utils.StringUtils;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class PublishRepeatActivity extends BasicActivity implements PublishRepeatMvpView {

    private Context mContext;
    ImageView ivBack, ivSubmit;
    EditText etInput;
    ImageView ivTitleImage, ivArtType;
    TextView tvText;
    RelativeLayout rlArt;

    private PublishRepeatPresenter mPresenter;
    ImageView mIvTranslate, ivImage;
    RelativeLayout rlImageDoing;
    TextView tvFormerContent;
    LinearLayout lLShadow;

    /**
     * Filled from the launching intent's extras in onCreate.
     */
    String artType, artId, artTitle, artImage, authorName, halfImage, feedId;
    boolean isArt;

    /**
     * Extra keys shared by the two factories and onCreate.
     */
    private static String ART_TYPE = "art_type";
    private static String ART_ID = "art_id";
    private static String ART_TITLE = "art_title";
    private static String ART_IMAGE = "art_image";
    private static String THUMB_IMAGE = "thumb_image";
    private static String IS_ART = "is_art";
    private static String FORMER_NAME = "former_name";
    private static String FEED_ID = "feed_id";

    /**
     * 转发图片
     */
    public static Intent getImageIntent(Context context, String artType,
                                        String artTitle, String artImage, String thumb, String former, String feedId) {
        // Image repost: stores the thumbnail, sets no article id, and sets is_art to false.
        Intent intent = new Intent(context, PublishRepeatActivity.class);
        intent.putExtra(ART_TYPE, artType);
        intent.putExtra(ART_TITLE, artTitle);
        intent.putExtra(ART_IMAGE, artImage);
        intent.putExtra(THUMB_IMAGE, thumb);
        intent.putExtra(FORMER_NAME, former);
        intent.putExtra(FEED_ID, feedId);
        intent.putExtra(IS_ART, false);

        return intent;
    }

    /**
     * 转发短文
     */
    public static Intent getArtIntent(Context context, String artType, String artTitle, String artId, String artImage, String former, String feedId) {
        // Article repost: stores the article id and no thumbnail, and sets is_art to true.
        Intent intent = new Intent(context, PublishRepeatActivity.class);
        intent.putExtra(ART_TYPE, artType);
        intent.putExtra(ART_ID, artId);
        intent.putExtra(ART_TITLE, artTitle);
        intent.putExtra(ART_IMAGE, artImage);
        intent.putExtra(FORMER_NAME, former);
        intent.putExtra(FEED_ID, feedId);
        intent.putExtra(IS_ART, true);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_repeat_personal);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etInput = (EditText) findViewById(R.id.et_input);
        ivTitleImage = (ImageView) findViewById(R.id.iv_title_image);
        ivArtType = (ImageView) findViewById(R.id.iv_art_type);
        tvText = (TextView) findViewById(R.id.tv_text);
        rlArt = (RelativeLayout) findViewById(R.id.rl_art);
        ivSubmit = (ImageView) findViewById(R.id.iv_submit);
        mIvTranslate = (ImageView) findViewById(R.id.iv_translate);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvFormerContent = (TextView) findViewById(R.id.tv_former_content);
        rlImageDoing = (RelativeLayout) findViewById(R.id.rl_image_doing);
        lLShadow = (LinearLayout) findViewById(R.id.ll_shadow);

        mContext = this;

        mPresenter = new PublishRepeatPresenter();
        // Attached before the listeners are set, so clicks can reach the presenter. It is detached
        // in onDestroy.
        mPresenter.attachView(this);

        feedId = getIntent().getStringExtra(FEED_ID);
        artType = getIntent().getStringExtra(ART_TYPE);
        artId = getIntent().getStringExtra(ART_ID);
        artTitle = getIntent().getStringExtra(ART_TITLE);
        artImage = getIntent().getStringExtra(ART_IMAGE);
        authorName = getIntent().getStringExtra(FORMER_NAME);
        halfImage = getIntent().getStringExtra(THUMB_IMAGE);
        // Defaults to false, so an intent without the extra gets the image layout.
        isArt = getIntent().getBooleanExtra(IS_ART, false);

        initView();
        initListener();
    }

    private void initView() {
        // Article repost: shows the title card and hides the image card.
        if (isArt) {
            rlImageDoing.setVisibility(View.GONE);
            rlArt.setVisibility(View.VISIBLE);
            tvText.setText("查看原文: " + artTitle);

            // Rounds only the left corners, with radius 30 and margin 0.
            Glide.with(mContext).load(artImage)
                    .bitmapTransform(new RoundedCornersTransformation(mContext, 30, 0, RoundedCornersTransformation.CornerType.LEFT))
                    .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate()
                    .into(ivTitleImage);

            Drawable artDrawable = ArtTypeImageUtil.getArtImage(mContext, artType);
            ivArtType.setImageDrawable(artDrawable);
        } else {
            rlArt.setVisibility(View.GONE);
            rlImageDoing.setVisibility(View.VISIBLE);
            tvFormerContent.setText(artTitle);
            Glide.with(mContext).load(artImage)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                    .dontAnimate()
                    .into(ivImage);

            // The shadow overlay is shown only when the type is exactly "video".
            if (artType.equals("video")) {
                lLShadow.setVisibility(View.VISIBLE);
            } else {
                lLShadow.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int uId = PersonalManager.getInstance().getUserId();
                String name = PersonalManager.getInstance().getUsername();

                String content = etInput.getText().toString();
                // The original author is tagged in the text that is sent: author "Tom" and input
                // "hi" give "@Tom hi".
                String content1 = "@" + authorName + " " + content;

                // The check runs on the trimmed input. When it is flagged, only the dialog is
                // shown and nothing is sent.
                if (StringUtils.isChinese(etInput.getText().toString().trim())) {
                    showTransDialog();
                    return;
                }

                if (isArt) {
                    mPresenter.sendRepeat(uId, name, artType, artId, artTitle, content1, artImage);
                } else {
                    // Image repost sends the literal type "feedid" with the feed id as the item
                    // id, and the thumbnail instead of the full image.
                    mPresenter.sendRepeat(uId, name, "feedid", feedId, artTitle, content1, halfImage);
                }
            }
        });

        mIvTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etInput.getText().toString();

                mPresenter.translate(content, "toenglish");

                // Both buttons stay disabled until onTranslateSuccess enables them again.
                ivSubmit.setEnabled(false);
                mIvTranslate.setEnabled(false);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showTransDialog() {
        // The dialog's OK button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.hint_personal))
                .setMessage("为了营建良好的英语学习交流圈，请发送英语评论，点击下方的翻译按钮可以将内容翻译成英文")
                .setPositiveButton(getString(R.string.alert_btn_ok_personal), null)
                .create()
                .show();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @Override
    public void sendSuccess(String message) {
        // With a feed id, the screen stays open. It is parsed to int and sent with flag 4, and the
        // screen closes in the doingHandle callback.
        if (!TextUtils.isEmpty(feedId))
            mPresenter.doingHandle(4, Integer.parseInt(feedId));
        else {
            // Without a feed id, no follow-up call is made. The failure is only logged, and the
            // user still sees success and the screen closes.
            Timber.e("分享统计失败！");

            showMessage("分享成功！");

            finish();
        }
    }

    @Override
    public void onTranslateSuccess(String translate) {
        etInput.setText(translate);

        ivSubmit.setEnabled(true);
        mIvTranslate.setEnabled(true);
    }

    @Override
    public void doingHandle(CnApiResponse.DoingHandle resultBean, int flag) {
        showMessage("分享成功！");

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching stops presenter callbacks from reaching this destroyed activity.
        mPresenter.detachView();
    }
}
