/*
 * Shows one blog post. It reads the blog id and time from the Intent extras set by buildIntent,
 * and asks WebBlogPresenter for the post in onPostCreate. onWebSuccess then fills the title bar,
 * the article heading, the time label and the header picture, and renders the post's HTML in the
 * WebView. The presenter is attached in onPostCreate and detached in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class WebBlogActivity extends BasicActivity implements WebBlogMVPView {

    private WebBlogPresenter mPresenter;
    private Context mContext;

    /**
     * Intent extra keys that buildIntent writes and onPostCreate reads.
     */
    public static final String BLOG_ID = "blogId";

    public static final String TIME = "blogTime";

    private String mBlogId;

    private String mTime;

    ImageView mIvBack;

    ImageView mIvPhoto;

    TextView mTvTitle;

    TextView mTvArtTitle;

    TextView mTvArtTime;

    WebView mWebView;

    /**
     * Builds the Intent that callers should use to start this screen, with both extras set.
     */
    public static Intent buildIntent(Context context, String blogId, String time) {
        Intent intent = new Intent(context, WebBlogActivity.class);
        intent.putExtra(BLOG_ID, blogId);
        intent.putExtra(TIME, time);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_blog_personal);
        mIvBack = findViewById(R.id.iv_back);
        mIvPhoto = findViewById(R.id.iv_photo);
        mTvTitle = findViewById(R.id.tv_title);
        mTvArtTitle = findViewById(R.id.tv_art_title);
        mTvArtTime = findViewById(R.id.tv_art_time);
        mWebView = findViewById(R.id.web_view);
        mContext = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mPresenter is only created here, which is why onDestroy checks it for null.
        mPresenter = new WebBlogPresenter();
        mBlogId = getIntent().getStringExtra(BLOG_ID);
        mTime = getIntent().getStringExtra(TIME);

        mPresenter.attachView(this);
        // Requests page 1 with a page size of 20; both values are passed unchanged to
        // DataManager.getBlogWeb.
        mPresenter.getBlogWeb(mBlogId, 1, 20);


        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon simply closes this screen.
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }


    @Override
    public void onWebSuccess(String title, String message, String pic) {
        // The post subject is used both for the bar title and for the article heading.
        mTvTitle.setText(title);
        mTvArtTitle.setText(title);
        // mTime is shown exactly as it came in the Intent, after a fixed label.
        mTvArtTime.setText("发表于" + mTime);
        // The loading drawable is shown until the picture arrives, and dontAnimate turns off
        // Glide's transition.
        Glide.with(mContext).load(pic)
                .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(mIvPhoto);
        // The post body is rendered as UTF-8 HTML with no base URL.
        mWebView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
    }


}
