/*
 * Fragment showing one study-summary card with up to three figures, each with a title and a unit.
 * newInstance sets the card kind as an int type, along with time and topic strings. onCreateView
 * reads these arguments and initView fills in the titles, units and icon for that kind.
 * onViewCreated then asks CardPresenter for the data, and the presenter answers through
 * getSummary, which writes the numbers. The presenter lives from onCreate to onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.studySummary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import personal.zaldenix.personalhomelibrary.data.model.StudySummary;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.presonalhomelibrary.R;

public class CardFragment extends Fragment implements CardMvpView {
    /**
     * Argument keys under which newInstance stores the card kind, the time range and the topic
     * string.
     */
    public static final String TYPE = "type";
    public static final String TIME_TYPE = "time_type";
    public static final String TOPIC_TYPE = "topic_type";


    ImageView ivTint;
    TextView tvTitle;
    TextView tvTypeTitle;
    TextView tvNum;
    TextView tvUnit;
    TextView tvTypeTitle2;
    TextView tvNum2;
    TextView tvUnit2;
    TextView tvTypeTitle3;
    TextView tvNum3;
    TextView tvUnit3;
    RelativeLayout rlThree;
    View view3;

    private int type;
    private String timeType;
    private String topicType;
    private Context mContext;
    private CardPresenter mPresenter;

    public static CardFragment newInstance(int type, String time, String topicType) {

        Bundle args = new Bundle();
        args.putInt(CardFragment.TYPE, type);
        args.putString(CardFragment.TIME_TYPE, time);
        args.putString(CardFragment.TOPIC_TYPE,topicType);
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is kept from onCreate and used for drawables in initView and for toasts in
        // showMessage.
        mContext = getContext();
        mPresenter = new CardPresenter();
        // Attached before the view exists; the request only starts in onViewCreated, after the
        // text views are bound.
        mPresenter.attachView(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bd = this.getArguments();
        // Without arguments the fields keep their defaults: type 0, so the listening layout and
        // request are used, with null time and topic.
        if (bd != null) {
            type = bd.getInt(TYPE);
            timeType = bd.getString(TIME_TYPE);
            topicType = bd.getString(TOPIC_TYPE);
        }
        View view = inflater.inflate(R.layout.fragment_bg_personal, container, false);
        ivTint = view.findViewById(R.id.iv_tint);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTypeTitle = view.findViewById(R.id.tv_type_title);
        tvNum = view.findViewById(R.id.tv_num);
        tvUnit = view.findViewById(R.id.tv_unit);
        tvTypeTitle2 = view.findViewById(R.id.tv_type_title_2);
        tvNum2 = view.findViewById(R.id.tv_num_2);
        tvUnit2 = view.findViewById(R.id.tv_unit_2);
        tvTypeTitle3 = view.findViewById(R.id.tv_type_title_3);
        tvNum3 = view.findViewById(R.id.tv_num_3);
        tvUnit3 = view.findViewById(R.id.tv_unit_3);
        rlThree = view.findViewById(R.id.rl_three);
        view3 = view.findViewById(R.id.view_3);

        // initView relies on type having been read from the arguments just above.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Card type 2 goes through getSummaryWord with the app id, instead of the time and topic
        // used by every other type.
        if (type == 2){
           mPresenter.getSummaryWord(PersonalManager.getInstance().getUserId(),PersonalManager.getInstance().AppId,type);
        }else {
            mPresenter.getSummary(PersonalManager.getInstance().getUserId(), timeType, type, topicType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initView() {

        // Default icon; a type outside 0 to 5 keeps it and shows the layout's own texts.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_read_personal);
        switch (type) {
            case 1:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_evalute_personal);
                tvTitle.setText("口语评测报告");
                tvTypeTitle.setText("句数");
                tvUnit.setText("句");
                tvTypeTitle2.setText("平均分");
                tvUnit2.setText("分");
                tvTypeTitle3.setText("排名");
                tvUnit3.setText("名");
                break;
            case 0:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_listen_personal);
                tvTitle.setText("听力学习报告");
                tvTypeTitle.setText("时长");
                tvUnit.setText("h");
                tvTypeTitle2.setText("排名");
                tvUnit2.setText("名");
                tvTypeTitle3.setText("单词数");
                tvUnit3.setText("个");
                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_word_personal);
                tvTitle.setText("单词学习报告");
                tvTypeTitle.setText("已背单词数");
                tvUnit.setText("个");
                tvTypeTitle2.setText("排名");
                tvUnit2.setText("名");
                tvTypeTitle3.setText("正确率");
                // Only the third unit is hidden; the third figure itself is set from
                // summary.precision in getSummary.
                tvUnit3.setVisibility(View.GONE);
                break;
            case 3:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_test_personal);
                tvTitle.setText("习题测试报告");
                tvTypeTitle.setText("已做习题数");
                tvUnit.setText("个");
                tvTypeTitle2.setText("正确率");
                tvUnit2.setVisibility(View.GONE);
                // Types 3 and 4 show two figures, so the third block and its view_3 are hidden.
                rlThree.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                break;
            case 4:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_mooc_personal);
                tvTitle.setText("微课学习报告");
                tvTypeTitle.setText("已学微课数");
                tvUnit.setText("节");
                tvTypeTitle2.setText("时长");
                tvUnit2.setText("h");
                rlThree.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                break;
            case 5:
                drawable = mContext.getResources().getDrawable(R.drawable.ic_sum_read_personal);
                tvTitle.setText("阅读学习报告");
                tvTypeTitle.setText("阅读量");
                tvUnit.setText("篇");
                tvTypeTitle2.setText("单词数");
                tvUnit2.setText("个");
                tvTypeTitle3.setText("WPM");
                tvUnit3.setText("/min");
                break;

        }
        ivTint.setImageDrawable(drawable);
    }

    @Override
    public void showMessage(String msg) {
        ToastFactory.showShort(mContext, msg);
    }

    /**
     * Writes the numbers for the given type; type 4 has no case here, so its figures keep the
     * layout's values.
     */
    @Override
    public void getSummary(int type, StudySummary summary) {
        switch (type) {
            case 1:
                tvNum.setText(summary.getEvaluateCount());
                tvNum2.setText(summary.getEvaluateAverage());
                tvNum3.setText(summary.getEvaRank());
                break;
            case 0:
                // For type 0 the time pair supplies both the number and the unit, replacing the
                // "h" unit set in initView.
                tvNum.setText(summary.getTotalTime().first);
                tvUnit.setText(summary.getTotalTime().second);
                tvNum2.setText(summary.myRanking);
                tvNum3.setText(summary.totalWord);
                break;
            case 2:
                tvNum.setText(summary.getEvaluateCount());
                tvNum2.setText(summary.getEvaRank());
                tvNum3.setText(summary.precision);
                break;
            case 3:
                // Type 3 reads different summary fields for the "toeic" topic; for any other
                // topic, a percent sign is appended to the test precision here.
                if (topicType.equals("toeic")){
                    tvNum.setText(summary.total);
                    tvNum2.setText(summary.precision);
                }else {
                    tvNum.setText(summary.getTestNum());
                    tvNum2.setText(summary.getTestPrecision() + "%");
                }

                break;
            case 5:
                tvNum.setText(summary.getCnt());
                tvNum2.setText(summary.getWords());
                tvNum3.setText(summary.getWpm());
                break;
        }

    }

}
