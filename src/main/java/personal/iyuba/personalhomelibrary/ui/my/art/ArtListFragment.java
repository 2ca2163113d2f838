/*
 * Lists items of one type, taken from the fragment arguments, and loads them page by page through
 * ArtListPresenter. Swipe-to-refresh reloads the first page, and reaching the end of the list
 * requests the next page using the cursor held in mPages. The cursor differs by type: "news"
 * starts at 0, and after each result it becomes the last item's NewsId; every other type starts at
 * 1 and goes up by one per result. Tapping a row posts an ArtSendEvent on the default EventBus.
 */
package personal.iyuba.personalhomelibrary.ui.my.art;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldenix.widget.recycler.EndlessRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineCategory;
import personal.zaldenix.personalhomelibrary.event.ArtSendEvent;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class ArtListFragment extends Fragment implements ArtListMVPView {

    EndlessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshContainer;

    private ArtListPresenter mPresenter;
    private ArtAdapter mAdapter;

    /**
     * Defaults to empty, so the type.equals checks still work when the fragment has no arguments.
     */
    private String type = "";
    /**
     * The page value sent with the next request. It is a page number for most types, and the last
     * NewsId seen for "news".
     */
    private int mPages;
    /**
     * Sent to the presenter as the number of items to fetch for each page.
     */
    private static final int PAGE_COUNT = 10;
    public static final String ART_TYPE = "art_type";

    /**
     * The type is kept in the arguments and read back in onViewCreated.
     */
    public static ArtListFragment newInstance(String type) {
        ArtListFragment fragment = new ArtListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ART_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArtListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ArtListPresenter();
        mAdapter = new ArtAdapter();
        // mGetArtInfo is a field initializer, so it is already set when onCreate runs.
        mAdapter.setGetArtInfo(mGetArtInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_art_list_personal, container, false);

        mRecyclerView = view.findViewById(R.id.recycler_art_list);
        mSwipeRefreshContainer = view.findViewById(R.id.swipe_refresh_container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ART_TYPE);
        }
        // The view is attached before the first request, so the presenter's isViewAttached checks
        // pass when the result comes back.
        mPresenter.attachView(this);
        mPages = 1;
        if (type.equals("news")) {
            mPages = 0;
        }
        mPresenter.getLatest(type, mPages, PAGE_COUNT);

        mSwipeRefreshContainer.setColorSchemeResources(
                R.color.blue_personal,
                R.color.purple_personal,
                R.color.orange_personal,
                R.color.red_personal);
        mSwipeRefreshContainer.setOnRefreshListener(mRefreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnEndlessListener(mEndlessListener);
        mRecyclerView.setEndless(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detachView also disposes any request still running, so no result reaches this fragment
        // once it is destroyed.
        mPresenter.detachView();
    }

    /**
     * 请求结果
     *
     * @param headlines
     */
    @Override
    public void getArtList(List<HeadlineCategory> headlines, int pages) {
        // The first page value, 1 or 0 for "news", replaces the list; any other value appends. For
        // example, a non-news result with pages=1 calls setData and sets mPages to 2, and the next
        // request with 2 appends and sets mPages to 3.
        if (!type.equals("news")) {
            if (pages == 1) {
                mAdapter.setData(headlines, type);
            } else {
                mAdapter.addData(headlines);
            }
        } else {
            if (pages == 0) {
                mAdapter.setData(headlines, type);
            } else {
                mAdapter.addData(headlines);
            }
        }

        if (type.equals("news")) {
            // The presenter only calls this method with a non-empty list, so the last element
            // always exists here.
            mPages = headlines.get(headlines.size() - 1).NewsId;
        } else {
            mPages = pages + 1;
        }

    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(getContext(), msg);
    }

    @Override
    public void setSwipe(boolean swipe) {
        mSwipeRefreshContainer.setRefreshing(swipe);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh resets the cursor to the first page, and the result then replaces the
            // list.
            mPages = 1;
            if (type.equals("news")) {
                mPages = 0;
            }
            mPresenter.getLatest(type, mPages, PAGE_COUNT);//第一次加载
        }
    };

    private EndlessRecyclerView.OnEndlessListener mEndlessListener = new EndlessRecyclerView.OnEndlessListener() {
        @Override
        public void onEndless() {
            // Asks for the page held in mPages, which the last result updated.
            mPresenter.getLatest(type, mPages, PAGE_COUNT);
        }
    };

    private ArtAdapter.GetArtInfo mGetArtInfo = new ArtAdapter.GetArtInfo() {
        @Override
        public void getArt(int id, String type, String title, String image, String desc) {
            // Hands the tapped item to subscribers of ArtSendEvent on the default bus; this
            // fragment does not open it itself.
            EventBus.getDefault().post(new ArtSendEvent(id, type, title, image, desc));
        }
    };
}
