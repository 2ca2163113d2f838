/*
 * Shows one headline article as scrolling text, looks up words the reader selects, offers a pop-up
 * menu of article actions and keeps a reading record for the article. The Headline arrives as a
 * Parcelable extra from buildIntent. onPostCreate reads it, wires the adapter, word card and menu
 * around it, and asks TextPresenter for the article body. The presenter answers through the
 * TextMvpView callbacks at the end of the class, which forward results to the adapter, the word
 * card, the banner manager or PDFDialogs. When the adapter reports the article finished, the
 * record is completed, checked for speed and, for a signed-in user, saved and uploaded.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.Constant;
import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.ComplexAdInfo;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.headlinelibrary.data.model.HeadlineDetail;
import com.zaldenix.headlinelibrary.data.model.StudyRecord;
import com.zaldenix.headlinelibrary.data.model.Word;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.headlinelibrary.ui.comment.CommentActivity;
import com.zaldenix.headlinelibrary.util.HeadlineTransformUtils;
import com.zaldenix.module.favor.data.local.BasicFavorDBManager;
import com.zaldenix.module.favor.data.model.BasicFavorPart;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.play.Player;
import com.zaldenix.share.ShareExecutor;
import com.zaldenix.share.ShareListener;
import com.zaldenix.textpage.TextPage;
import com.zaldenix.widget.popmenu.ActionItem;
import com.zaldenix.widget.popmenu.PopMenu;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TextContentActivity extends HeadlineBaseActivity implements TextMvpView {

    Toolbar mToolbar;
    FocusedTextView mTitleTv;
    ImageView mMoreIv;
    LinearLayout mContainer;
    RecyclerView recyclerView;
    WordCard card;

    private Headline mHeadline;

    TextPresenter mPresenter;
    TextContentAdapter adapter;
    private PopMenu menu;

    private StudyRecord record;
    private WaitDialog mWaitDialog;
    private BannerAdManager mBannerAdManager;
    private Player mCardPlayer;

    /**
     * Called by the text pages when the reader selects text. The card is hidden first so an old
     * result never shows while the new lookup runs.
     */
    private TextPage.OnSelectListener mTextPageSelectListener = new TextPage.OnSelectListener() {
        @Override
        public void onSelect(String selectText) {
            card.setVisibility(View.GONE);
            // matches() must cover the whole string: letters, apostrophes and hyphens, then
            // exactly one character of any kind. So "word." becomes "word", "don't" passes
            // unchanged, while an empty selection or "two words" is rejected with the hint
            // message.
            if (selectText.matches("^[a-zA-Z'-]*.")) {
                // remove a trailing '.'
                if (selectText.endsWith(".")) {
                    selectText = selectText.substring(0, selectText.length() - 1);
                }
                mPresenter.getWord(selectText);
                card.onSearch();
            } else {
                showMessage(R.string.headline_wrong_word_hint);
            }
        }
    };
    /**
     * Runs once the adapter reports the reader reached the end, with the article's word count.
     */
    private TextContentAdapter.OnFinishListener mFinishListener = new TextContentAdapter.OnFinishListener() {

        @Override
        public void onFinish(int wordCount) {
            // The adapter's paragraph count is passed twice, presumably as both the paragraphs
            // read and the total, so every finish counts as a full read.
            int paraNum = adapter.getDataSize();
            record = Util.accomplish(record, "news", "1",
                    3, wordCount, IyuUserManager.getInstance().getUserId(),
                    paraNum, paraNum);
            int speed = Util.calculateSpeed(record);

            // A speed above 5, as Util.calculateSpeed reports it, is rejected with a too-fast
            // message. The record is then neither saved nor uploaded, and guests only get a
            // completion toast.
            if (speed > 5) {
                String info = "您的阅读速度为:" + speed + ",过快，请重新阅读！";
                showMessage(info);
            } else if (IyuUserManager.getInstance().checkUserLogin()) {
                String mac = Util.getMacAddress(TextContentActivity.this);
                mPresenter.saveStudyRecord(record);
                mPresenter.uploadStudyRecord(record, speed, mac, mHeadline.type);
            } else {
                showMessage("您已完成阅读~");
            }
        }
    };

    /**
     * Kept for older callers and forwards unchanged to buildIntent.
     */
    @Deprecated
    public static Intent getIntent2Me(Context context, String id, String title, String titleCn,
                                      String type, String categoryName, String createTime, String imageUrl, String source) {

        return buildIntent(context, id, title, titleCn, type, categoryName, createTime, imageUrl, source);
    }

    /**
     * Packs the loose fields into a new Headline. It stores it under the "headline" key, which
     * onPostCreate reads back, so both places must use the same key.
     */
    public static Intent buildIntent(Context context, String id, String title, String titleCn,
                                     String type, String categoryName, String createTime, String imageUrl, String source) {
        Headline headline = new Headline();
        headline.categoryName = categoryName;
        headline.id = id;
        headline.title = title;
        headline.titleCn = titleCn;
        headline.type = type;
        headline.createTime = createTime;
        headline.pic = imageUrl;
        headline.source = source;

        Intent intent = new Intent(context, TextContentActivity.class);
        intent.putExtra("headline", headline);
        return intent;
    }

    @Deprecated
    public static Intent getIntent2Me(Context context, Headline headline) {
        return buildIntent(context, headline);
    }

    public static Intent buildIntent(Context context, Headline headline) {
        Intent intent = new Intent(context, TextContentActivity.class);
        intent.putExtra("headline", headline);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止进入休眠状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.headline_activity_text_content);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitleTv = (FocusedTextView) findViewById(R.id.center_title);
        mMoreIv = (ImageView) findViewById(R.id.nav_right_button);
        mContainer = (LinearLayout) findViewById(R.id.linear_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        card = (WordCard) findViewById(R.id.word);

        mMoreIv.setOnClickListener(this::clickMore);

        // Makes the hardware volume keys adjust the music stream used by word pronunciation, not
        // the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.srl_footer_loading));
        mCardPlayer = new Player();

        // The presenter is created here but only attached in onPostCreate, so no request may be
        // sent before that point.
        mPresenter = new TextPresenter();
        // The banner manager drives its own loading through this delegate. It asks the presenter
        // for ad data, and the answer comes back via onBannerAdInfoLoaded or onLoadBannerFailed,
        // which hand it straight to the manager.
        mBannerAdManager = new BannerAdManager(new BannerAdManager.ActionDelegate() {
            @Override
            public Context getContext() {
                return TextContentActivity.this;
            }

            @Override
            public LinearLayout getContainer() {
                return mContainer;
            }

            @Override
            public void getBannerAdInfo() {
                mPresenter.getBannerAdInfo();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // Attached before any request below, so presenter callbacks have a view to reach.
        mPresenter.attachView(this);

        Intent intent = getIntent();
        // Activities opened without a Headline extra get null here, and the title lookup just
        // below then throws.
        mHeadline = (Headline) intent.getParcelableExtra("headline");

        mMoreIv.setVisibility(View.VISIBLE);
        mMoreIv.setImageResource(R.drawable.headline_ic_more_bg);

        mTitleTv.setText(mHeadline.title);
        // The card borrows the activity's player so onDestroy can release it. Collecting a word
        // needs a signed-in user, and guests only get a sign-in hint.
        card.setActionDelegate(new WordCard.ActionDelegate() {
            @Override
            public Player getPlayer() {
                return mCardPlayer;
            }

            @Override
            public void collectWord(String word) {
                if (IyuUserManager.getInstance().checkUserLogin()) {
                    mPresenter.addWordToCollection(word, IyuUserManager.getInstance().getUserId());
                } else {
                    showMessage(R.string.headline_please_sign_in);
                }
            }
        });

        // The listeners must be set before data arrives, because finishing and selecting both
        // route back into this activity.
        adapter = new TextContentAdapter();
        adapter.setOnFinishListener(mFinishListener);
        adapter.setTextPageOnSelectListener(mTextPageSelectListener);
        adapter.setHeadInfo(mHeadline.title, mHeadline.getPic(), mHeadline.source, mHeadline.createTime);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // buildMenu reads mHeadline for the share link, so it must run after the extra is read.
        menu = buildMenu();
        // The record starts when the page opens, before the details load. Util.accomplish later
        // completes this same object in the finish listener.
        record = Util.initialize(mHeadline.id);

        mPresenter.getHeadlineDetail(mHeadline.type, mHeadline.id);
        mBannerAdManager.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops late presenter results from reaching a destroyed activity. The card
        // player and banner manager are released here as well.
        mPresenter.detachView();
        mCardPlayer.stopAndRelease();
        mBannerAdManager.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the page, and the event still goes to super afterward.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDKs that start their own activity deliver their result here, so this forwarding
        // is needed for share callbacks to fire.
        ShareExecutor.getInstance().onShareActivityResult(this, requestCode, resultCode, data);
    }

    void clickMore(View v) {
        menu.show(v);
    }

    /**
     * Builds the action menu once per activity. Capacity 7 equals the number of items when both
     * optional flags are on.
     */
    private PopMenu buildMenu() {
        List<ActionItem> items = new ArrayList<>(7);

        ActionItem comment = new ActionItem(this, getString(R.string.headline_menu_comment), R.drawable.headline_ic_comment);
        comment.id = R.id.headline_func_comment;
        items.add(comment);
        if (IHeadlineManager.enableShare) {
            ActionItem share = new ActionItem(this, getString(R.string.headline_menu_share), R.drawable.headline_ic_share);
            share.id = R.id.headline_func_share;
            items.add(share);
        }

        ActionItem switcher = new ActionItem(this, getString(R.string.headline_menu_ch_en), R.drawable.headline_ic_switch_en_ch);
        switcher.id = R.id.headline_func_switch;
        items.add(switcher);

        ActionItem favor = new ActionItem(this, getString(R.string.headline_menu_collect), R.drawable.headline_ic_collect);
        favor.id = R.id.headline_func_collect;
        items.add(favor);
        ActionItem pdf = new ActionItem(this, getString(R.string.headline_menu_pdf), R.drawable.headline_ic_pdf);
        pdf.id = R.id.headline_func_pdf;
        items.add(pdf);

        if (IHeadlineManager.enableGoStore) {
            ActionItem app = new ActionItem(this, getString(R.string.headline_menu_app_download), R.drawable.headline_ic_download_app);
            app.id = R.id.headline_func_store;
            items.add(app);
        }

        ActionItem circle = new ActionItem(this, getString(R.string.headline_menu_circle), R.drawable.headline_ic_iyucircle);
        circle.id = R.id.headline_func_iyucircle;
        items.add(circle);

        String shareHint = mHeadline.type + "我正在读" + mHeadline.title + " " + mHeadline.categoryName
                + " [http://m.reader.example/news.html?id = "
                + mHeadline.id + "&type =" + mHeadline.type + "]";
        // siteUrl is the article link handed to the share sheet, built from the headline id and
        // type.
        String siteUrl = "http://m.reader.example/news.html?id=" + mHeadline.id + "&type=" + mHeadline.type;
        // Sets the field as well as returning it, and onPostCreate assigns the same object again.
        menu = new PopMenu(this, items);
        menu.setItemClickListener(new PopMenu.PopMenuOnItemClickListener() {
            @Override
            public void setItemOnclick(ActionItem item, int position) {
                // Dispatch is by the id set on each ActionItem above, so a new item needs both an
                // id and a branch here.
                if (item.id == R.id.headline_func_comment) {
                    startActivity(CommentActivity.buildIntent(TextContentActivity.this, mHeadline.type, mHeadline.id));
                } else if (item.id == R.id.headline_func_share) {
                    // Sharing only starts after the privacy check lets the Runnable run.
                    PrivacyCheckUtil.checkThenDo(TextContentActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            ShareListener listener = new ShareListener() {
                                @Override
                                public void onComplete(String platform, HashMap<String, Object> data) {
                                    // Credit for sharing goes only to signed-in users. The
                                    // headline id must be numeric here, since Integer.parseInt
                                    // throws on anything else.
                                    if (IyuUserManager.getInstance().checkUserLogin()) {
                                        int srId = Util.getPlatformSRId(platform);
                                        mPresenter.addCredit(srId, IyuUserManager.getInstance().getUserId(), Integer.parseInt(mHeadline.id));
                                    }
                                }

                                @Override
                                public void onError(String platform, Throwable t, HashMap<String, Object> data) {
                                    Toast.makeText(TextContentActivity.this, "分享出现错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel(String platform, HashMap<String, Object> data) {
                                    Toast.makeText(TextContentActivity.this, "分享已取消", Toast.LENGTH_SHORT).show();
                                }
                            };
                            Util.showShare(TextContentActivity.this, mHeadline.titleCn, mHeadline.title, siteUrl, mHeadline.getPic(), listener);
                        }
                    });
                } else if (item.id == R.id.headline_func_switch) {
                    // Flips the adapter's display between English and Chinese, per the menu label.
                    adapter.toggleMode();
                } else if (item.id == R.id.headline_func_collect) {
                    collect();
                } else if (item.id == R.id.headline_func_pdf) {
                    PDFDialogs.showGetPDFDialog(TextContentActivity.this, mHeadline, mPresenter);
                } else if (item.id == R.id.headline_func_store) {
                    // Sends the user to an app-store page chosen from the headline type.
                    Util.goAppStore(mHeadline.type, TextContentActivity.this);
                } else if (item.id == R.id.headline_func_iyucircle) {
                    startActivity(ShareCircleActivity.buildIntent(TextContentActivity.this, mHeadline));
                }
            }
        });
        return menu;
    }

    /**
     * Toggles the article's favourite state in the local favour database for the current user id.
     * A row with flag "1" counts as collected. Un-collecting sets both flag and synflg to "0" and
     * updates that row, and any other case saves a new row built from the headline with the
     * current time.
     */
    private void collect() {
        int uid = IyuUserManager.getInstance().getUserId();
        BasicFavorPart part = BasicFavorDBManager.getInstance().queryBasicHDsFavorPart(mHeadline.id, String.valueOf(uid), mHeadline.type);
        if (part != null && part.getFlag().equals("1")) {
            part.setFlag("0");
            part.setSynflg("0");
            BasicFavorDBManager.getInstance().updateBasicHDsFavorPart(part);
            Toast.makeText(this, "已取消收藏！", Toast.LENGTH_SHORT).show();
        } else {
            part = HeadlineTransformUtils.toFavorPart(mHeadline, String.valueOf(uid), "0", "headline_library", "1", Constant.SDF.format(new Date()));
            BasicFavorDBManager.getInstance().saveBasicHDsFavorPart(part);
            Toast.makeText(this, "已加入收藏！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setWaitingDialog(boolean show) {
        if (show) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onDetailsLoaded(List<HeadlineDetail> details) {
        // The article body replaces the adapter's paragraphs, and the head info set earlier stays.
        adapter.setData(details);
    }

    @Override
    public void onAddCreditFinish(int addStep, int totalCredit) {
        String info = getString(R.string.headline_add_credit_hint, addStep, totalCredit);
        showMessage(info);
        IyuUserManager.getInstance().updateUserCredit(totalCredit);
    }

    @Override
    public void onLoadBannerFailed() {
        mBannerAdManager.onLoadBannerFailed();
    }

    @Override
    public void onBannerAdInfoLoaded(ComplexAdInfo ad) {
        mBannerAdManager.onBannerAdInfoLoaded(ad);
    }

    /**
     * The dialog uses the headline the presenter returned, not the mHeadline field.
     */
    @Override
    public void onPDFPathLoaded(Headline headline, String path) {
        PDFDialogs.showDownloadPDFDialog(this, headline, path);
    }

    /**
     * The PDF purchase runs through these callbacks in turn. A passed credit check opens the
     * deduct dialog, a finished deduction saves the new balance and requests the PDF info, and a
     * loaded path opens the download dialog.
     */
    @Override
    public void onCheckCreditThenGetPDFPassed(int uid, Headline headline, int isEng) {
        PDFDialogs.showDeductCreditDialog(this, headline, isEng, mPresenter);
    }

    @Override
    public void onDeductCreditFinished(Headline headline, int isEng, int change, int credit) {
        // The balance is stored before the PDF info request, so the user's credit is already
        // current when the download dialog appears.
        IyuUserManager.getInstance().updateUserCredit(credit);
        mPresenter.getPDFInfo(headline, isEng);
    }

    @Override
    public void onWordFound(Word word) {
        // Fills in the card that onSearch put into its searching state.
        card.onWordQueryResult(word);
    }

    @Override
    public void hideWordCard() {
        card.animateHide();
    }

    /**
     * Shows the upload result. speed is multiplied by 60 for display, so a speed of 3 appears as
     * 180.
     */
    @Override
    public void onStudyRecordUploaded(int wordCount, int speed, final int credit) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.headline_news_study_title)
                .setMessage(getString(R.string.headline_news_study_info, wordCount, (speed * 60), credit))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        if (credit > 0) {
                            String info = getString(R.string.headline_increase_credit_hint, credit);
                            showMessage(info);
                            IyuUserManager.getInstance().addUserCredit(credit);
                        }
                    }
                })
                .create()
                .show();
    }
}
