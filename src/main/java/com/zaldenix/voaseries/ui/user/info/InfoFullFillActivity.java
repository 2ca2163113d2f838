/*
 * Lets a user review and complete their profile. On start it reads the uid and nickname from the
 * launching intent, asks InfoPresenter for the stored details, and copies them into one EditInfo
 * that backs every on-screen field. Each row opens a picker (list dialog, date picker or
 * university picker) that writes one field of that EditInfo and its TextView. The province and
 * city pickers draw on a province list and a province-to-cities map, parsed once in onCreate from
 * a raw JSON resource. The commit button turns the EditInfo into one key/value pair for the
 * presenter, and after a successful upload the toolbar's home button returns the EditInfo as the
 * activity result. The nickname is not part of that pair: ModifyNameDialog saves it separately.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.UserDetailInfo;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.util.FileUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import com.zaldenix.widget.unipicker.UniversityPickerDialog;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * 信息完善界面
 */
public class InfoFullFillActivity extends BasicActivity implements InfoMvpView {

    Toolbar mToolbar;
    TextView mNicknameTv;
    TextView mSexTv;
    TextView mBirthTv;
    TextView mProvinceTv;
    TextView mCityTv;
    TextView mIdentityTv;
    TextView mEducationTv;
    TextView mSchoolTv;

    private WaitDialog waitingDialog;
    /**
     * Set only by onEditSucceed. While false, the home button finishes without setting a result,
     * so a caller sees no edit_info unless a commit went through.
     */
    private boolean isInfoUploaded;

    /**
     * Working copy of the profile, shared by the loaded details, every picker and the commit. It
     * is created in onPostCreate, so the click handlers rely on onPostCreate having run.
     */
    private EditInfo mEditInfo;
    private int userId;
    private String userNickname;

    InfoPresenter mPresenter;
    /**
     * Provinces keep the order of the raw file, which is also the order shown in the province
     * dialog. cityMap is keyed by the exact province string.
     */
    List<String> provinces;
    HashMap<String, List<String>> cityMap;
    String[] identities;

    private static final String UID_KEY = "uid";
    private static final String NICKNAME_KEY = "nickname";

    /**
     * Packs the uid and nickname under the keys that onPostCreate reads back. If the uid extra is
     * 0 or missing, the activity closes itself without loading anything.
     */
    public static Intent buildIntent(Context context, int uid, String nickname) {
        Intent intent = new Intent(context, InfoFullFillActivity.class);
        intent.putExtra(UID_KEY, uid);
        intent.putExtra(NICKNAME_KEY, nickname);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_fullfill);

        mToolbar = findViewById(R.id.toolbar);
        mNicknameTv = findViewById(R.id.text_nickname);
        mSexTv = findViewById(R.id.text_sex);
        mBirthTv = findViewById(R.id.text_birth);
        mProvinceTv = findViewById(R.id.text_province);
        mCityTv = findViewById(R.id.text_city);
        mIdentityTv = findViewById(R.id.text_identity);
        mEducationTv = findViewById(R.id.text_education);
        mSchoolTv = findViewById(R.id.text_school);

        findViewById(R.id.relative_name_container).setOnClickListener(view -> clickName(view));
        findViewById(R.id.relative_sex_container).setOnClickListener(view -> clickSex(view));
        findViewById(R.id.relative_birth_container).setOnClickListener(view -> clickBirth(view));
        findViewById(R.id.relative_province_container).setOnClickListener(view -> clickProvince(view));
        findViewById(R.id.relative_city_container).setOnClickListener(view -> clickCity(view));
        findViewById(R.id.relative_identity_container).setOnClickListener(view -> clickIdentity(view));
        findViewById(R.id.relative_education_container).setOnClickListener(this::clickEducation);
        findViewById(R.id.relative_school_container).setOnClickListener(view -> clickSchool(view));
        findViewById(R.id.text_commit).setOnClickListener(view -> clickCommit(view));

        setSupportActionBar(mToolbar);
        waitingDialog = new WaitDialog(this).setContent(getString(R.string.submitting));
        // The presenter is only created here. It is attached in onPostCreate, before the first
        // request is made.
        mPresenter = new InfoPresenter();

        // 初始化省份城市
        Pair<List<String>, HashMap<String, List<String>>> pair = loadCity();
        provinces = pair.first;
        cityMap = pair.second;
        // 身份
        identities = getResources().getStringArray(R.array.identity_range_personal);

    }


    /**
     * 读取城市列表
     *
     * @return 所有的城市信息
     */
    private Pair<List<String>, HashMap<String, List<String>>> loadCity() {
        List<String> provinces = new ArrayList<>();
        HashMap<String, List<String>> cityMap = new HashMap<>();

        // Expects a JSON array of objects, each with a string "province" and a string array
        // "city". For example, [{"province":"A","city":["A1","A2"]}] gives provinces [A] and
        // cityMap A→[A1, A2]. A repeated province is listed twice, while the map keeps only its
        // last city list.
        JsonArray ja = GsonUtils.toJsonArray(FileUtil.readStringFromRaw(this, R.raw.city_personal));
        // 解析文件
        for (JsonElement je : ja) {
            JsonObject jo = je.getAsJsonObject();
            String province = jo.get("province").getAsString();
            List<String> city = GsonUtils.toObjectList(jo.get("city").getAsJsonArray().toString(), String.class);
            provinces.add(province);
            cityMap.put(province, city);
        }
        return new Pair<>(provinces, cityMap);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching before getUserDetail lets the presenter's loading and result callbacks reach
        // this view.
        mPresenter.attachView(this);
        setTitle(R.string.main_me_perfecting_info);

        mEditInfo = new EditInfo();
        userId = getIntent().getIntExtra(UID_KEY, 0);
        userNickname = getIntent().getStringExtra(NICKNAME_KEY);

        mNicknameTv.setText(userNickname);

        // getIntExtra falls back to 0 when the extra is absent, so a missing uid closes the screen
        // instead of requesting details.
        if (userId != 0) {
            mPresenter.getUserDetail(userId);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's detachView disposes any pending request, so no callback runs against a
        // destroyed activity.
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The updated EditInfo goes back under "edit_info" only after a successful commit.
                // The activity finishes either way.
                if (isInfoUploaded) {
                    Intent intent = new Intent();
                    intent.putExtra("edit_info", mEditInfo);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 点击昵称
    private void clickName(View view) {
        // Renaming is saved by the dialog's own presenter, not by clickCommit. The callback then
        // updates the local nickname, the label and the current account's stored nickname.
        new ModifyNameDialog(this)
                .setUserId(userId)
                .setOldName(userNickname)
                .setModifySuccessCallback(new ModifyNameDialog.ModifySuccessCallback() {
                    @Override
                    public void call(String newNickname) {
                        userNickname = newNickname;
                        mNicknameTv.setText(newNickname);
                        AccountManager.getInstance().updateCurrentUserNickname(newNickname);
                    }
                })
                .show();
    }

    // 点击性别
    private void clickSex(View view) {
        // Gender is stored as "1" for male and "0" for female. Any value other than "1", null
        // included, preselects index 1 (female).
        int position = "1".equals(mEditInfo.gender) ? 0 : 1;

        new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setSingleChoiceItems(R.array.gender, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Index 1 of the gender array is taken as female. Index 0 and any
                            // other index fall into the male branch.
                            case 1://女
                                mEditInfo.gender = "0";
                                mSexTv.setText(R.string.female);
                                break;
                            default:  /** 男 */
                                mEditInfo.gender = "1";
                                mSexTv.setText(R.string.male);
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    // 点击生日
    private void clickBirth(View view) {
        // The picker opens on today. The same `now` instance is captured by the listener and used
        // as the upper bound for the chosen date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                Timber.i("year %s month %s day %s", year, month, dayOfMonth);

                Calendar cl = Calendar.getInstance();
                cl.set(Calendar.YEAR, year);
                cl.set(Calendar.MONTH, month);
                cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Future dates are rejected, and so are dates more than 200 years before the
                // current year. If the current year is Y, year Y-201 triggers the toast while
                // Y-200 is accepted.
                if (cl.after(now) || (now.get(Calendar.YEAR) - year > 200)) {
                    ToastFactory.showShort(InfoFullFillActivity.this,
                            "亲,您穿越啦o(≧v≦)o~~");
                } else {
                    /** 设置生日信息 */
                    mEditInfo.setBirthDay(year, month + 1, dayOfMonth);
                    mBirthTv.setText(mEditInfo.birthdayInfo);
                }
            }
        }, year, month, dayOfMonth).show();
    }

    // 点击省份
    private void clickProvince(View view) {
        new AlertDialog.Builder(this)
                .setTitle("选择省份")
                .setItems(provinces.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newP = provinces.get(which);
                        // Choosing a different province also resets the city to that province's
                        // first city, so the pair always matches the file. Choosing the same
                        // province again keeps the current city.
                        if (!newP.equals(mEditInfo.province)) {
                            mEditInfo.province = newP;
                            mProvinceTv.setText(newP);
                            mEditInfo.city = cityMap.get(newP).get(0);
                            mCityTv.setText(mEditInfo.city);
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    // 点击城市
    private void clickCity(View view) {
        // The city list depends on a province known to the raw file. An empty or unknown province
        // stops here with a toast. onUserDetailLoaded leaves one empty when the stored location
        // does not match.
        if (TextUtils.isEmpty(mEditInfo.province) || !provinces.contains(mEditInfo.province)) {
            ToastFactory.showShort(this, "请先选择省份!");
            return;
        }

        final List<String> cities = cityMap.get(mEditInfo.province);
        new AlertDialog.Builder(this)
                .setTitle("选择城市")
                .setItems(cities.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newC = cities.get(which);
                        if (!newC.equals(mEditInfo.city)) {
                            mEditInfo.city = newC;
                            mCityTv.setText(newC);
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    // 点击身份
    private void clickIdentity(View view) {
        new AlertDialog.Builder(this)
                .setTitle("选择一个身份")
                .setItems(identities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The identity is stored as the displayed text itself, not as an index
                        // into the array.
                        mEditInfo.identity = identities[which];
                        mIdentityTv.setText(identities[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 点击学历
    void clickEducation(View view) {
        // As with identity, the education value saved is the label text picked from this fixed
        // list.
        final String[] educations = new String[]{"小学", "初中", "高中", "中等专业学校",
                "大学专科", "本科", "硕士", "博士"};
        new AlertDialog.Builder(this)
                .setTitle("选择学历")
                .setItems(educations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEditInfo.education = educations[which];
                        mEducationTv.setText(educations[which]);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 点击学校
    private void clickSchool(View view) {
        new UniversityPickerDialog(this)
                .setOnPickerResultListener(new UniversityPickerDialog.OnPickerResultListener() {
                    @Override
                    public void onResult(String universityName) {
                        // The school only changes through the picker's result callback. Closing
                        // the picker without a result leaves the previous value.
                        mEditInfo.school = universityName;
                        mSchoolTv.setText(universityName);
                    }
                })
                .show();
    }


    // 上传提交
    private void clickCommit(View view) {

        // EditInfo decides which keys and encoded values go up. The presenter sends that pair for
        // userId and then reports through onEditSucceed on success or a toast on failure.
        Pair<String, String> pair = mEditInfo.buildKeyValuePair();
        String key = pair.first;
        String value = pair.second;
        mPresenter.edit(userId, key, value);
    }

    /**
     * 把信息设置到界面上
     */
    public void setText(EditInfo editInfo) {
        // Only "1" shows male; every other gender value is displayed as female.
        if ("1".equals(editInfo.gender)) {
            mSexTv.setText(R.string.male);
        } else {
            mSexTv.setText(R.string.female);
        }
        mBirthTv.setText(editInfo.birthdayInfo);
        mProvinceTv.setText(editInfo.province);
        mCityTv.setText(editInfo.city);
        mIdentityTv.setText(editInfo.identity);
        mEducationTv.setText(editInfo.education);
        mSchoolTv.setText(editInfo.school);
    }

    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
    }

    @Override
    public void showError(String message) {
        // The alert cannot be dismissed by back or outside touch, and OK also finishes the
        // activity. The presenter uses this when the details fail to load, leaving no data to fill
        // the page with.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onUserDetailLoaded(UserDetailInfo detailInfo) {
        // The server's occupation becomes the identity field and graduateSchool the school field.
        // The date is parsed by setBirthDayInfo.
        mEditInfo.gender = detailInfo.gender;
        mEditInfo.setBirthDayInfo(detailInfo.birthday);
        mEditInfo.education = detailInfo.education;
        mEditInfo.identity = detailInfo.occupation;
        mEditInfo.school = detailInfo.graduateSchool;

        // resideLocation is expected as "province city" split on a single space. "A A1" is kept
        // when A is a known province and A1 is one of its cities. "A" alone, three parts or an
        // unmatched pair clear both fields, so clickCity asks for a province first.
        String[] array = detailInfo.resideLocation.split(" ");
        /** 校验省份和城市信息是否配套 */
        if (array.length == 2 &&
                provinces.contains(array[0]) &&
                cityMap.get(array[0]).contains(array[1])) {
            mEditInfo.province = array[0];
            mEditInfo.city = array[1];
        } else {
            mEditInfo.province = "";
            mEditInfo.city = "";
        }

        // The labels are refreshed from mEditInfo in one pass, after the location check has
        // settled province and city.
        setText(mEditInfo);
    }

    @Override
    public void onEditSucceed() {
        // Only the flag changes. The fields already show the submitted values, so nothing is
        // redrawn.
        isInfoUploaded = true;
    }

}
