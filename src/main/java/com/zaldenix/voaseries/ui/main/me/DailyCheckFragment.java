/*
 * Shows a month calendar that marks the days on which the signed-in user has check records. When
 * the view is created it attaches a DailyCheckPresenter, fills the header from today's date and
 * requests records for the current year and month. Later selections request again only when they
 * move to a different year or month. The presenter answers through setWaitDialog and
 * onShareInfoShowsLoaded, which turns each record's createTime into a coloured scheme mark on the
 * CalendarView. mYear and mMonth hold the month last requested and are shared by the header,
 * loadChecks and the selection listener.
 */
package com.zaldenix.voaseries.ui.main.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.ShareInfoShow;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.widget.wd.WaitDialog;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DailyCheckFragment extends Fragment implements DailyCheckMvpView, CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {
    /**
     * Created in onCreate, attached in onViewCreated and detached in onDestroy; its callbacks
     * reach this fragment only while it is attached.
     */
    DailyCheckPresenter mPresenter;

    TextView mHintTv;
    TextView mTextMonthDay;
    TextView mTextYear;
    TextView mTextLunar;
    TextView mTextCurrentDay;
    CalendarLayout mCalendarLayout;
    CalendarView mCalendarView;

    WaitDialog mWaitDialog;

    /**
     * Year and 1-based month of the records last requested; onCalendarSelect compares a new
     * selection against them to decide whether to reload.
     */
    private int mYear;
    private int mMonth;

    public DailyCheckFragment() {
    }

    public static DailyCheckFragment newInstance() {
        return new DailyCheckFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new DailyCheckPresenter();
        // Built once per fragment instance with the loading text, and shown or dismissed only
        // through setWaitDialog.
        mWaitDialog = new WaitDialog(getContext()).setContent(getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_check, container, false);

        mHintTv = view.findViewById(R.id.text_hint);
        mTextMonthDay = view.findViewById(R.id.tv_month_day);
        mTextYear = view.findViewById(R.id.tv_year);
        mTextLunar = view.findViewById(R.id.tv_lunar);
        mTextCurrentDay = view.findViewById(R.id.tv_current_day);
        mCalendarLayout = view.findViewById(R.id.calendarLayout);
        mCalendarView = view.findViewById(R.id.calendarView);

        view.findViewById(R.id.fl_current).setOnClickListener(this::clickCurrent);
        mTextMonthDay.setOnClickListener(this::clickMonthDay);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached before loadChecks below, so the presenter's subscribe callback can already show
        // the wait dialog.
        mPresenter.attachView(this);

        // The hint is formatted with two colour-name strings.
        String hint = getString(R.string.daily_check_hint, getString(R.string.color_secondary_name),
                getString(R.string.color_primary_name));
        mHintTv.setText(hint);

        mYear = mCalendarView.getCurYear();
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        // The header reads month, then 月, then day, then 日.
        mTextMonthDay.setText(mMonth + "月" + mCalendarView.getCurDay() + "日");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
        // From here on, selections drive onCalendarSelect and year scrolling drives onYearChange.
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        loadChecks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.detachView();
    }

    /**
     * Builds the yyyyMM month key by zero-padding the month (7 becomes "07", 11 stays "11") after
     * the four-digit year, then asks for the current account's records for that month.
     */
    private void loadChecks() {
        String monthStr = mMonth < 10 ? "0" + mMonth : String.valueOf(mMonth);
        String time = mYear + monthStr;
        mPresenter.getDailyChecks(AccountManager.getInstance().getUserId(),
                time);
    }

    /**
     * The first tap expands a collapsed calendar layout. A tap while expanded opens the year
     * picker at mYear, hides the lunar and year labels and shows only the year; onCalendarSelect
     * makes the labels visible again.
     */
    private void clickMonthDay(View view) {
        if (!mCalendarLayout.isExpand()) {
            mCalendarLayout.expand();
            return;
        }
        mCalendarView.showYearSelectLayout(mYear);
        mTextLunar.setVisibility(View.GONE);
        mTextYear.setVisibility(View.GONE);
        mTextMonthDay.setText(String.valueOf(mYear));
    }

    private void clickCurrent(View v) {
        mCalendarView.scrollToCurrent();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);

        mTextMonthDay.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());

        boolean dateChanged = false;
        if (mYear != calendar.getYear()) {
            mYear = calendar.getYear();
            dateChanged = true;
        }

        if (mMonth != calendar.getMonth()) {
            mMonth = calendar.getMonth();
            dateChanged = true;
        }

        if (dateChanged) {
            loadChecks();
        }
    }

    @Override
    public void onYearChange(int year) {
        mTextMonthDay.setText(String.valueOf(year));
    }

    @Override
    public void setWaitDialog(boolean isShow) {
        if (isShow) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onShareInfoShowsLoaded(List<ShareInfoShow> shareInfoShows) {
        // Entries are keyed by the Calendar's toString(); records with an equal key leave only the
        // last one, and the whole map replaces the view's scheme dates.
        Map<String, Calendar> calendarMap = new HashMap<>();
        int unscanColor = getResources().getColor(R.color.color_unscan_check);
        int scannedColor = getResources().getColor(R.color.colorPrimary);
        for (ShareInfoShow sis : shareInfoShows) {
            try {
                // Date counts years from 1900 and months from 0, hence +1900 and +1. A record with
                // scan above 1 gets the primary colour, any other the unscan colour. A createTime
                // that fails to parse is logged and skipped.
                Date date = CommonConstant.GLOBAL_SDF.parse(sis.createTime);
                Calendar calendar = getSchemeCalendar(date.getYear() + 1900, date.getMonth() + 1,
                        date.getDate(), sis.scan > 1 ? scannedColor : unscanColor, "卡");
                calendarMap.put(calendar.toString(), calendar);
            } catch (ParseException e) {
                Timber.e(e);
            }
        }

        Timber.i("scheme date size: %s", calendarMap.size());
        mCalendarView.setSchemeDate(calendarMap);
    }

    /**
     * Builds a mark-only Calendar for one day; its scheme colour and text decide how that day's
     * cell is drawn.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }
}
