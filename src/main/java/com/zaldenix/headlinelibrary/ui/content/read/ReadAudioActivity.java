/*
 * Shows one user's evaluation recordings for an article. onCreate reads the intent extras that
 * buildIntent wrote. onPostCreate then attaches ReadAudioPresenter, sets the toolbar title and the
 * list, and starts the load. The presenter reports back through ReadAudioMvpView: it toggles the
 * wait dialog and hands the loaded rows to ReadAudioAdapter. The adapter reads user details, the
 * shared Player and the credit call through an ActionDelegate backed by this activity's fields.
 * The single Player created here serves every row and is released in onDestroy.
 */
package com.zaldenix.headlinelibrary.ui.content.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.HeadlineType;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.ReadAudioBean;
import com.zaldenix.headlinelibrary.ui.base.HeadlineBaseActivity;
import com.zaldenix.play.Player;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.List;

/**
 * create an instance of this activity, use the {@link ReadAudioActivity#buildIntent(Context, int, String, String, String, String, String)}
 *
 */
public class ReadAudioActivity extends HeadlineBaseActivity implements ReadAudioMvpView {

    private String type;
    private int uid;
    private String userPic;
    private String userName;
    private String id_2;
    private String title;

    private Player mPlayer;

    private WaitDialog mWaitDialog;

    /**
     * The keys written here must match those read back in onCreate; uid travels as an int and
     * everything else as strings.
     */
    public static Intent buildIntent(Context context, int uid, String id, String type, String title, String username, String userPic) {
        Intent intent = new Intent(context, ReadAudioActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("username", username);
        intent.putExtra("userpic", userPic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.headline_activity_read_audio);

        mRecyclerView = findViewById(R.id.recyclerView);
        mTitleTv = findViewById(R.id.center_title);
        mToolbar = findViewById(R.id.toolbar);
        mRightIv = findViewById(R.id.nav_right_button);

        mWaitDialog = new WaitDialog(this).setContent(getString(R.string.srl_footer_loading));

        // A missing uid extra reads as 0. A missing username reads as null, which the title and
        // the adapter treat as empty and replace with the uid.
        type = getIntent().getStringExtra("type");
        uid = getIntent().getIntExtra("uid", 0);
        userPic = getIntent().getStringExtra("userpic");
        userName = getIntent().getStringExtra("username");
        id_2 = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        mPresenter = new ReadAudioPresenter();
        mPlayer = new Player();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Attaching comes before getData below, so the presenter's isViewAttached checks pass when
        // the results arrive.
        mPresenter.attachView(this);

        setSupportActionBar(mToolbar);

        // Falls back to the numeric uid when no username was passed, the same rule the adapter
        // uses for each row's name.
        if (TextUtils.isEmpty(userName))
            mTitleTv.setText(String.format("\"%s\"的评测", uid));
        else
            mTitleTv.setText(String.format("\"%s\"的评测", userName));

        mRightIv.setVisibility(View.INVISIBLE);

        // The delegate reads the activity fields each time it is called, so rows see the values
        // filled in onCreate.
        mAdapter = new ReadAudioAdapter(new ReadAudioAdapter.ActionDelegate() {
            @Override
            public Player getPlayer() {
                return mPlayer;
            }

            @Override
            public int getUid() {
                return uid;
            }

            @Override
            public String getUsername() {
                return userName;
            }

            @Override
            public String getUserPic() {
                return userPic;
            }

            @Override
            public String getType() {
                return type;
            }

            @Override
            public void addCredit(int uid, int srId, int dataBeanId) {
                mPresenter.addCredit(uid, srId, dataBeanId);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        // The topic is derived from the passed type through HeadlineType.getTopic, and "2,4" and
        // "D" are fixed arguments. id_2 and title identify the article whose sentences supply each
        // row's text.
        mPresenter.getData(uid, HeadlineType.getTopic(type), "2,4", "D", id_2, title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching first lets the presenter dispose its pending requests before the player is
        // stopped and released; the player is never recreated afterwards.
        mPresenter.detachView();
        mPlayer.stopAndRelease();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        // Home closes the activity, but the event still falls through to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReadAudioDataLoaded(List<ReadAudioBean> readAudioBeans) {
        // An empty result leaves the adapter's current list untouched and only shows a toast.
        if(readAudioBeans.size() > 0)
            mAdapter.setData(readAudioBeans);
        else
            showToast(getString(R.string.headline_no_data));
    }

    /**
     * Created in onPostCreate before getData runs, so it exists by the time onReadAudioDataLoaded
     * can be called.
     */
    private ReadAudioAdapter mAdapter;

    /** Presenters */
    ReadAudioPresenter mPresenter;

    /** Views */
    RecyclerView mRecyclerView;
    TextView mTitleTv;
    Toolbar mToolbar;
    ImageView mRightIv;

    @Override
    public Context getContext() {
        return this;
    }
}
