/*
 * Screen where a user views and edits sex, age range, residence (province and city) and
 * occupation, each chosen through a picker dialog. onCreate binds views and click handlers and
 * loads the option lists, including a province-to-city table read from a raw JSON resource.
 * onPostCreate attaches the presenter and either takes a SimpleInfo passed in the intent or asks
 * the presenter to load one. The selected* fields hold the current choices: pickers update them
 * and their text views, and submit packs them into a new SimpleInfo. The presenter calls back
 * through the SimpleInfoMvpView methods to toggle the wait dialog, fill in loaded values and
 * report the submit result.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenix.module.intelligence.ui.PickerDialog;
import com.zaldenix.module.toolbox.DensityUtil;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.model.SimpleInfo;
import com.zaldenix.voaseries.ui.widget.Edge;
import com.zaldenix.voaseries.ui.widget.RoundEdgeDrawable;
import com.zaldenix.voaseries.util.FileUtil;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SimpleInfoActivity extends AppCompatActivity implements SimpleInfoMvpView {
    /**
     * Extra key shared by buildIntent and onPostCreate; the value travels as a Parcelable
     * SimpleInfo.
     */
    private static final String INFO_KEY = "info";

    LinearLayout mContainer;
    TextView mSexTv;
    TextView mAgeTv;
    TextView mLocationTv;
    TextView mIdentityTv;

    WaitDialog mWaitDialog;
    SimpleInfoPresenter mPresenter;

    private List<String> genders;
    private List<String> ages;
    private List<String> identities;
    private List<String> provinces;
    /**
     * Maps each province name to its cities in file order; the first city serves as the default
     * wherever a province is settled without a matching city.
     */
    private HashMap<String, List<String>> cityMap;

    private String selectedProvince; // 居住地-省
    private String selectedCity; // 居住地-市
    private String selectedAge; // 年龄
    private String selectedIdentity; // 职业
    /**
     * 1 is shown as male in setViews and maps to picker index 0 in clickSex; any other value is
     * shown as female.
     */
    private int selectedSex; // 性别


    /**
     * Builds the launch intent; passing null info makes the screen fetch the data itself in
     * onPostCreate.
     */
    public static Intent buildIntent(Context context, SimpleInfo info) {
        Intent intent = new Intent(context, SimpleInfoActivity.class);
        intent.putExtra(INFO_KEY, info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_info);

        mContainer = findViewById(R.id.container);
        mSexTv = findViewById(R.id.text_sex);
        mAgeTv = findViewById(R.id.text_age);
        mLocationTv = findViewById(R.id.text_location);
        mIdentityTv = findViewById(R.id.text_identity);

        findViewById(R.id.image_close).setOnClickListener(this::clickClose);
        findViewById(R.id.container_sex).setOnClickListener(this::clickSex);
        findViewById(R.id.container_age).setOnClickListener(this::clickAge);
        findViewById(R.id.container_district).setOnClickListener(this::clickDistrict);
        findViewById(R.id.container_identity).setOnClickListener(this::clickIdentity);
        findViewById(R.id.text_submit).setOnClickListener(this::clickSubmit);

        mWaitDialog = new WaitDialog(this);
        mPresenter = new SimpleInfoPresenter();

        // Option lists come from string-array resources and feed the picker dialogs; the age and
        // identity lists are matched against stored values by exact string in findPosition.
        genders = Arrays.asList(getResources().getStringArray(R.array.gender));
        ages = Arrays.asList(getResources().getStringArray(R.array.age_range_personal));
        identities = Arrays.asList(getResources().getStringArray(R.array.identity_range_personal));

        // The province list and city map must be ready before onPostCreate, which hands them to
        // the presenter for matching locations.
        Pair<List<String>, HashMap<String, List<String>>> p = loadCity();
        provinces = p.first;
        cityMap = p.second;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Attached here, after onCreate has built the lists, so the presenter can reach the view
        // before the load below starts.
        mPresenter.attachView(this);

        mContainer.setBackground(new RoundEdgeDrawable(Color.WHITE, DensityUtil.dp2px(this, 20.0F), Edge.TOP));

        // A passed-in info is shown as is, with no defaults filled in; without one, the presenter
        // loads it and onSimpleInfoLoaded fills the gaps.
        SimpleInfo info = getIntent().getParcelableExtra(INFO_KEY);
        if (info != null) {
            selectedSex = info.sex;
            selectedAge = info.age;
            selectedIdentity = info.identity;
            selectedProvince = info.province;
            selectedCity = info.city;
            setViews();
        } else {
            // Only the text is set here; the dialog appears when the presenter calls
            // setWaitDialog(true) on subscribe.
            mWaitDialog.setContent(getString(R.string.loading));
            mPresenter.getSimpleInfo(IyuUserManager.getInstance().getUserId(), provinces, cityMap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching disposes any pending load or submit, so callbacks stop reaching this finished
        // activity.
        mPresenter.detachView();
    }

    /**
     * Parses the raw resource as a JSON array of objects, each with a "province" string and a
     * "city" string array. Provinces keep file order; a repeated province name is listed twice
     * while the map keeps only its last city list.
     */
    private Pair<List<String>, HashMap<String, List<String>>> loadCity() {
        List<String> provinces = new ArrayList<>();
        HashMap<String, List<String>> map = new HashMap<>();

        JsonArray ja = GsonUtils.toJsonArray(FileUtil.readStringFromRaw(this, R.raw.city_personal));
        for (JsonElement je : ja) {
            JsonObject jo = je.getAsJsonObject();
            String province = jo.get("province").getAsString();
            List<String> city = GsonUtils.toObjectList(jo.get("city").getAsJsonArray().toString(), String.class);
            provinces.add(province);
            map.put(province, city);
        }

        return new Pair<>(provinces, map);
    }

    private void setViews() {
        mSexTv.setText(selectedSex == 1 ? R.string.male : R.string.female);
        mAgeTv.setText(selectedAge);
        mIdentityTv.setText(selectedIdentity);
        // When both parts are empty the location text is left untouched, so the layout's own text
        // remains.
        if (!TextUtils.isEmpty(selectedProvince) || !TextUtils.isEmpty(selectedCity)) {
            mLocationTv.setText(selectedProvince + " " + selectedCity);
        }
    }

    private void clickSex(View view) {
        // Picker index 0 corresponds to sex 1, so a stored 1 preselects index 0 and any other
        // value index 1; onConfirm maps back the same way.
        int position = selectedSex == 1 ? 0 : 1;
        new PickerDialog(this)
                .setData(genders)
                .setSelectedPosition(position)
                .setLoopData(false)
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String selectedItem, int index) {
                        if (index == 0) {
                            selectedSex = 1;
                        } else {
                            selectedSex = 0;
                        }
                        mSexTv.setText(genders.get(index));
                    }
                })
                .show();
    }

    private void clickAge(View view) {

        new PickerDialog(this)
                .setData(ages)
                .setSelectedPosition(findPosition(selectedAge, ages))
                .setLoopData(false)
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String selectedItem, int index) {
                        selectedAge = selectedItem;
                        mAgeTv.setText(selectedAge);
                    }
                })
                .show();
    }

    private void clickDistrict(View view) {
        // The city dialog receives the same province list and map and opens on the current
        // province and city pair.
        new CityPickerDialog(this, provinces, cityMap)
                .setSelectedData(selectedProvince, selectedCity)
                .setOnConfirmListener(new CityPickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String province, String city) {
                        selectedProvince = province;
                        selectedCity = city;
                        mLocationTv.setText(selectedProvince + " " + selectedCity);
                    }
                }).show();
    }

    private void clickIdentity(View view) {
        new PickerDialog(this)
                .setData(identities)
                .setSelectedPosition(findPosition(selectedIdentity, identities))
                .setLoopData(false)
                .setOnConfirmListener(new PickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String selectedItem, int index) {
                        selectedIdentity = selectedItem;
                        mIdentityTv.setText(selectedIdentity);
                    }
                })
                .show();
    }

    private void clickClose(View view) {
        finish();
    }

    private void clickSubmit(View view) {
        mWaitDialog.setContent(getString(R.string.submitting));
        // Submits the selections as they stand, so a field that was neither loaded nor picked is
        // passed as null (or 0 for sex).
        SimpleInfo info = new SimpleInfo(selectedSex, selectedAge, selectedProvince, selectedCity, selectedIdentity);
        mPresenter.submit(IyuUserManager.getInstance().getUserId(), info);
    }


    /**
     * Linear scan for an exact match that returns the first hit. Empty or unlisted values give 0;
     * for example, a stored age missing from the array opens the picker on its first item.
     */
    private int findPosition(String str, List<String> strs) {
        int position = 0;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < strs.size(); i++) {
                if (str.equals(strs.get(i))) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }


    // MvpView Implementation
    @Override
    public void setWaitDialog(boolean visible) {
        if (visible) {
            mWaitDialog.show();
        } else {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onSimpleInfoLoaded(SimpleInfo info) {

        selectedSex = info.sex;
        // Empty fields get defaults: a fixed age and occupation string, the first province in the
        // list, and for an empty city the first city of that first province. This needs a
        // non-empty province list whose first entry has at least one city.
        selectedAge = TextUtils.isEmpty(info.age) ? getString(R.string.age_range_90_personal) : info.age;
        selectedIdentity = TextUtils.isEmpty(info.identity) ? getString(R.string.identity_bachelor_personal) : info.identity;
        selectedProvince = TextUtils.isEmpty(info.province) ? provinces.get(0) : info.province;
        selectedCity = TextUtils.isEmpty(info.city) ? cityMap.get(provinces.get(0)).get(0) : info.city;

        setViews();

    }

    @Override
    public void onSubmitResult(boolean succeed) {
        // On success the screen closes when the dialog is dismissed by any means; on failure it
        // stays open with the selections intact so the user can submit again.
        if (succeed) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.hint)
                    .setMessage(R.string.submit_succeed)
                    .setPositiveButton(R.string.confirm, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .create()
                    .show();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.submit_fail)
                    .setPositiveButton(R.string.confirm, null)
                    .create()
                    .show();
        }
    }
}
