/*
 * Shows one card per rank category (speak, listen, read, learn and test), each with a colored
 * background, a count line and a short list of names. When its view is created, it attaches a
 * RankTypePresenter and asks it for each category's names. The answers arrive through the
 * RankTypeMvpView callbacks, which replace the loading text with a numbered list. Tapping a card
 * posts a GoRankInfoEvent for that category on the default EventBus, leaving the response to its
 * subscribers.
 */
package com.zaldenix.voaseries.ui.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.manager.account.AccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankTypeFragment extends Fragment implements RankTypeMvpView {

    /**
     * The card views are bound by findViewById in onCreateView and bound again each time the view
     * is recreated.
     */
    ConstraintLayout mSpeakContainer;
    TextView mSpeakCountTv;
    TextView mSpeakAbstractTv;
    ConstraintLayout mListenContainer;
    TextView mListenCountTv;
    TextView mListenAbstractTv;
    ConstraintLayout mReadContainer;
    TextView mReadCountTv;
    TextView mReadAbstractTv;
    ConstraintLayout mLearnContainer;
    TextView mLearnCountTv;
    TextView mLearnAbstractTv;
    ConstraintLayout mTestContainer;
    TextView mTestCountTv;
    TextView mTestAbstractTv;

    /**
     * Created in onCreate, so one presenter outlives view recreation. It is attached in
     * onViewCreated and detached in onDestroyView.
     */
    RankTypePresenter mPresenter;

    public static RankTypeFragment newInstance() {
        return new RankTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mPresenter = new RankTypePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_type, container, false);

        mSpeakContainer = (ConstraintLayout) view.findViewById(R.id.speak_container);
        mSpeakCountTv = (TextView) view.findViewById(R.id.text_speak_count);
        mSpeakAbstractTv = (TextView) view.findViewById(R.id.text_speak_abstract);
        mListenContainer = (ConstraintLayout) view.findViewById(R.id.listen_container);
        mListenCountTv = (TextView) view.findViewById(R.id.text_listen_count);
        mListenAbstractTv = (TextView) view.findViewById(R.id.text_listen_abstract);
        mReadContainer = (ConstraintLayout) view.findViewById(R.id.read_container);
        mReadCountTv = (TextView) view.findViewById(R.id.text_read_count);
        mReadAbstractTv = (TextView) view.findViewById(R.id.text_read_abstract);
        mLearnContainer = (ConstraintLayout) view.findViewById(R.id.learn_container);
        mLearnCountTv = (TextView) view.findViewById(R.id.text_learn_count);
        mLearnAbstractTv = (TextView) view.findViewById(R.id.text_learn_abstract);
        mTestContainer = (ConstraintLayout) view.findViewById(R.id.test_container);
        mTestCountTv = (TextView) view.findViewById(R.id.text_test_count);
        mTestAbstractTv = (TextView) view.findViewById(R.id.text_test_abstract);

        // All five cards share one handler, which tells them apart by view id.
        mSpeakContainer.setOnClickListener(this::clickType);
        mListenContainer.setOnClickListener(this::clickType);
        mReadContainer.setOnClickListener(this::clickType);
        mLearnContainer.setOnClickListener(this::clickType);
        mTestContainer.setOnClickListener(this::clickType);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before the five requests below, so their callbacks have a view to reach.
        mPresenter.attachView(this);
        // Each card gets its own RankBGDrawable, built from its own pair of colors with the same 8
        // dp margin (converted to pixels) and the same two ratios.
        int margin = DensityUtil.dp2px(getContext(), 8.0F);
        float ratio = 0.47f;
        float ratio1 = 0.325f;
        mSpeakContainer.setBackground(new RankBGDrawable(Color.parseColor("#69D1AA"), Color.parseColor("#CEF3E6"), margin, ratio, ratio1));
        mListenContainer.setBackground(new RankBGDrawable(Color.parseColor("#DFD17C"), Color.parseColor("#F4F3D5"), margin, ratio, ratio1));
        mReadContainer.setBackground(new RankBGDrawable(Color.parseColor("#DB7F82"), Color.parseColor("#F1D7D7"), margin, ratio, ratio1));
        mLearnContainer.setBackground(new RankBGDrawable(Color.parseColor("#8A82DE"), Color.parseColor("#D8D7F5"), margin, ratio, ratio1));
        mTestContainer.setBackground(new RankBGDrawable(Color.parseColor("#4FAFE7"), Color.parseColor("#C4E6F8"), margin, ratio, ratio1));

        // The count text is formatted once from a fixed number and shared by all five cards.
        String span = getString(R.string.rank_count_info, Integer.valueOf(2345));
        mSpeakCountTv.setText(span);
        mListenCountTv.setText(span);
        mReadCountTv.setText(span);
        mLearnCountTv.setText(span);
        mTestCountTv.setText(span);
        // The loading text stays until the matching on...InfoLoaded callback replaces it with
        // names or the no-data text.
        mSpeakAbstractTv.setText(R.string.loading);
        mListenAbstractTv.setText(R.string.loading);
        mReadAbstractTv.setText(R.string.loading);
        mLearnAbstractTv.setText(R.string.loading);
        mTestAbstractTv.setText(R.string.loading);

        // Sends one request per category, all for the current user id. Each answer fills only its
        // own card.
        int uid = AccountManager.getInstance().getUserId();
        mPresenter.getSpeakInfo(uid);
        mPresenter.getListenInfo(uid);
        mPresenter.getReadInfo(uid);
        mPresenter.getLearnInfo(uid);
        mPresenter.getTestInfo(uid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the activity title is set to the rank title each time this
        // fragment returns.
        getActivity().setTitle(R.string.rank_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached together with the view; onViewCreated attaches it again if the view is
        // recreated.
        mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The learn card posts DataType.STUDY. Views whose ids are not one of the five cards are
     * ignored.
     */
    private void clickType(View view) {
        switch (view.getId()) {
            case R.id.speak_container:
                EventBus.getDefault().post(new GoRankInfoEvent(DataType.SPEAK));
                break;
            case R.id.listen_container:
                EventBus.getDefault().post(new GoRankInfoEvent(DataType.LISTEN));
                break;
            case R.id.read_container:
                EventBus.getDefault().post(new GoRankInfoEvent(DataType.READ));
                break;
            case R.id.learn_container:
                EventBus.getDefault().post(new GoRankInfoEvent(DataType.STUDY));
                break;
            case R.id.test_container:
                EventBus.getDefault().post(new GoRankInfoEvent(DataType.TEST));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSpeakInfoLoaded(List<String> names) {
        mSpeakAbstractTv.setText(makeNamesInfo(names));
    }

    @Override
    public void onListenInfoLoaded(List<String> names) {
        mListenAbstractTv.setText(makeNamesInfo(names));
    }

    @Override
    public void onReadInfoLoaded(List<String> names) {
        mReadAbstractTv.setText(makeNamesInfo(names));
    }

    @Override
    public void onLearnInfoLoaded(List<String> names) {
        mLearnAbstractTv.setText(makeNamesInfo(names));
    }

    @Override
    public void onTestInfoLoaded(List<String> names) {
        mTestAbstractTv.setText(makeNamesInfo(names));
    }

    /**
     * Numbers the names from 1, one per line, so ["A", "B"] gives "1.A\n2.B". An empty list gives
     * the no_data string instead.
     */
    private String makeNamesInfo(List<String> names) {
        if (names.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                // Only the first entry is written without a leading newline; after it, the builder
                // is never empty.
                if (sb.length() == 0) {
                    sb.append(i + 1).append(".").append(names.get(i));
                } else {
                    sb.append("\n").append(i + 1).append(".").append(names.get(i));
                }
            }
            return sb.toString();
        } else {
            return getString(R.string.no_data);
        }
    }
}
