/*
 * Shows a user's profile and, when it is the signed-in user's own profile, lets them edit it and
 * commit the changes. onCreate binds the views and loads the province/city table and identity
 * list. onPostCreate reads the uid and username extras, creates the shared EditInfo, and asks
 * InfoPresenter for the user's details, which come back through the InfoMvpView callbacks. The
 * click handlers write their choices into that one EditInfo, and clickCommit sends it through the
 * presenter. A success message then returns the EditInfo as the result, posts PersonChangeEvent
 * and closes the screen.
 */
package personal.iyuba.personalhomelibrary.ui.info;

import personal.zaldenix.personalhomelibrary.ui.info.EditInfo;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenix.module.toolbox.GsonUtils;
import com.zaldenix.widget.unipicker.UniversityPickerDialog;
import com.zaldenix.widget.wd.WaitDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.mem.UserImageStampHelper;
import personal.zaldenix.personalhomelibrary.data.model.User;
import personal.zaldenix.personalhomelibrary.data.model.UserDetailInfo;
import personal.zaldenix.personalhomelibrary.event.PersonChangeEvent;
import personal.zaldenix.personalhomelibrary.event.UserNameChangeEvent;
import personal.iyuba.personalhomelibrary.manager.account.PersonalManager;
import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.personalhomelibrary.utils.FileUtil;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;
import personal.iyuba.personalhomelibrary.widget.dialog.EditDialogCallBack;
import personal.iyuba.personalhomelibrary.widget.dialog.EditViewDialog;
import personal.iyuba.presonalhomelibrary.R;

import timber.log.Timber;

public class InfoFullFillActivity extends BasicActivity implements InfoMvpView {
    /**
     * Extra keys written by buildIntent and read back in onPostCreate.
     */
    private static final String UID_KEY = "uid";
    private static final String NAME_KEY = "username";

    /**
     * A uid of 0, which is also the default when the extra is missing, makes onPostCreate finish
     * the activity instead of loading details.
     */
    public static Intent buildIntent(Context context, int uid, String username) {
        Intent intent = new Intent(context, InfoFullFillActivity.class);
        intent.putExtra(UID_KEY, uid);
        intent.putExtra(NAME_KEY, username);
        return intent;
    }

    TextView mUsernameTv;

    TextView mNicknameTv;

    TextView mSexTv;

    TextView mBirthTv;

    TextView mProvinceTv;

    TextView mCityTv;

    TextView mIdentityTv;

    TextView mEducationTv;

    TextView mSchoolTv;

    ImageView mUserImage;

    Button mBtnCommit;

    RelativeLayout mRlNickname;

    RelativeLayout mRlName;

    RelativeLayout mRlSex;
    RelativeLayout mRlBirth;
    RelativeLayout mRlProvince;
    RelativeLayout mRlCity;

    RelativeLayout mRlIdentity;
    RelativeLayout mRlEducation;
    RelativeLayout mRlSchool;

    ImageView mIvArrow1;
    ImageView mIvArrow2;
    ImageView mIvArrow3;
    ImageView mIvArrow4;
    ImageView mIvArrow5;
    ImageView mIvArrow6;
    ImageView mIvArrow7;


    /**
     * Province names in the order of the raw JSON file; these are the items of the province
     * dialog.
     */
    private List<String> provinces;
    /**
     * Maps each province name to its cities; the first city is the default after a province
     * change, and the lists are used to check a loaded location.
     */
    private HashMap<String, List<String>> cityMap;
    private int userId;
    private String userName;
    /**
     * Nickname shown in the label, or "" when the label shows the no-nickname placeholder, so the
     * edit dialog never starts with that placeholder text.
     */
    private String nickName;
    /**
     * Set only by onEditSucceed; decides whether the home button returns the EditInfo as a result.
     */
    private boolean isInfoUploaded;
    private Context mContext;



    /**
     * Created in onPostCreate rather than onCreate; the click handlers and presenter callbacks all
     * read and write this one instance.
     */
    private EditInfo mEditInfo;


    /**
     * Attached in onPostCreate and detached in onDestroy, so presenter callbacks reach this view
     * only between those two calls.
     */
    InfoPresenter mPresenter;
    private WaitDialog waitingDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_full_fill_personal);

        mUsernameTv = findViewById(R.id.text_username);
        mNicknameTv = findViewById(R.id.text_nickname);
        mSexTv = findViewById(R.id.text_sex);
        mBirthTv = findViewById(R.id.text_birth);
        mProvinceTv = findViewById(R.id.text_province);
        mCityTv = findViewById(R.id.text_city);
        mIdentityTv = findViewById(R.id.text_identity);
        mEducationTv = findViewById(R.id.text_education);
        mSchoolTv = findViewById(R.id.text_school);
        mUserImage = findViewById(R.id.user_image);
        mBtnCommit = findViewById(R.id.button_commit);

        mRlNickname = findViewById(R.id.relative_nickname_container);
        mRlName = findViewById(R.id.relative_name_container);
        mRlSex = findViewById(R.id.relative_sex_container);
        mRlBirth = findViewById(R.id.relative_birth_container);
        mRlProvince = findViewById(R.id.relative_province_container);
        mRlCity = findViewById(R.id.relative_city_container);
        mRlIdentity = findViewById(R.id.relative_identity_container);
        mRlEducation = findViewById(R.id.relative_education_container);
        mRlSchool = findViewById(R.id.relative_school_container);

        mIvArrow1 = findViewById(R.id.iv_arrow1);
        mIvArrow2 = findViewById(R.id.iv_arrow2);
        mIvArrow3 = findViewById(R.id.iv_arrow3);
        mIvArrow4 = findViewById(R.id.iv_arrow4);
        mIvArrow5 = findViewById(R.id.iv_arrow5);
        mIvArrow6 = findViewById(R.id.iv_arrow6);
        mIvArrow7 = findViewById(R.id.iv_arrow7);

        findViewById(R.id.iv_back).setOnClickListener(this::back);

        mRlName.setOnClickListener(this::clickName);

        mRlNickname.setOnClickListener(this::clickNickname);
        mRlSex.setOnClickListener(this::clickSex);
        mRlBirth.setOnClickListener(this::clickBirth);
        mRlProvince.setOnClickListener(view -> clickProvince(view));
        mRlCity.setOnClickListener(view -> clickCity(view));
        mRlIdentity.setOnClickListener(this::clickIdentity);
        mRlEducation.setOnClickListener(this::clickEducation);
        mRlSchool.setOnClickListener(this::clickSchool);
        mBtnCommit.setOnClickListener(this::clickCommit);


        mContext = this;

        waitingDialog = new WaitDialog(this).setContent("Loading...");

        mPresenter = new InfoPresenter();
        // The table must be loaded here, before any province or city click or the details callback
        // reads provinces or cityMap.
        Pair<List<String>, HashMap<String, List<String>>> p = loadCity();
        provinces = p.first;
        cityMap = p.second;
        identities = getResources().getStringArray(R.array.identity_range_personal);

    }

    /**
     * Expects a JSON array of objects, each with a "province" string and a "city" string array;
     * for example {"province":"A","city":["x","y"]} adds A to the list and maps A to [x, y]. A
     * repeated province appears twice in the list, while its map entry keeps the last city array.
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(R.string.person_fix_personal);
        mPresenter.attachView(this);
        mEditInfo = new EditInfo();

        // Read here, after onCreate, so all views are already bound when the text is set.
        userId = getIntent().getIntExtra(UID_KEY, 0);
        userName = getIntent().getStringExtra(NAME_KEY);

        mUsernameTv.setText(userName);


        mUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own avatar opens the upload screen, whose result onActivityResult
                // handles; tapping someone else's avatar shows their large image full screen.
                if (userId == PersonalManager.getInstance().getUserId()) {
                    startActivityForResult(UploadImageActivity.buildIntent(mContext), UPLOAD_REQUEST);
                } else {
                    showPhoto(User.getUserBigImage(userId));
                }
            }
        });

        // The details arrive later in onUserDetailLoaded. finish() does not return from this
        // method, so the avatar load and initClick below still run for uid 0.
        if (userId != 0) {
            mPresenter.getUserDetail(userId);
        } else {
            finish();
        }
        // The signature comes from the image stamp helper, so a new stamp makes Glide load the
        // image again instead of reusing the cached avatar.
        Glide.with(mContext)
                .load(User.getUserBigImage(userId))
                .asBitmap()
                .signature(buildImageSignature(userId))
                .placeholder(R.drawable.avatar_round_personal)
                .transform(new CropCircleTransformation(this))
                .dontAnimate()
                .into(mUserImage);
        initClick(userId);

    }

    /**
     * The key is taken only from the current user's stamp in UserImageStampHelper.
     */
    private StringSignature buildImageSignature(int uid) {
        return new StringSignature(UserImageStampHelper.getInstance().getCurrentUserStamp());
    }

    // Other users' profiles are read-only: disable editing and hide the arrows
    private void initClick( int uid) {
        if (uid != PersonalManager.getInstance().getUserId()) {
            mRlName.setEnabled(false);
            mRlBirth.setEnabled(false);
            mRlIdentity.setEnabled(false);
            mRlEducation.setEnabled(false);
            mRlProvince.setEnabled(false);
            mRlCity.setEnabled(false);
            mRlSex.setEnabled(false);
            mRlSchool.setEnabled(false);
            mRlNickname.setEnabled(false);
            // Without the commit button, nothing on this screen can send an edit for another user.
            mBtnCommit.setVisibility(View.GONE);

            mIvArrow1.setVisibility(View.GONE);
            mIvArrow2.setVisibility(View.GONE);
            mIvArrow3.setVisibility(View.GONE);
            mIvArrow4.setVisibility(View.GONE);
            mIvArrow5.setVisibility(View.GONE);
            mIvArrow6.setVisibility(View.GONE);
            mIvArrow7.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // A result is set only after the presenter reported a successful edit; otherwise
                // the caller gets the default result.
                if (isInfoUploaded) {
                    Intent intent = new Intent();
                    intent.putExtra("edit_info", mEditInfo);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The new name is applied only after the dialog reports success. It updates the label, the
     * local field and PersonalManager's userName, and posts UserNameChangeEvent so other screens
     * can refresh. showMessage later copies the label into EditInfo.
     */
    void clickName(View view) {
        new ModifyNameDialog(this)
                .setUserId(userId)
                .setOldName(userName)
                .setModifySuccessCallback(new ModifyNameDialog.ModifySuccessCallback() {
                    @Override
                    public void call(String newName) {
                        userName = newName;
                        mUsernameTv.setText(newName);

                        PersonalManager.getInstance().userName = newName;

                        EventBus.getDefault().post(new UserNameChangeEvent(newName));
                    }
                })
                .show();
    }



    /**
     * The dialog is seeded with the cached nickname and limited to 30 ems. Agreeing sends the
     * nickname straight to the presenter through callBack, separately from the commit button.
     */
    void clickNickname(View view) {
        String hint = "修改昵称！(最多30个字)";
        String oldName = nickName;
        new EditViewDialog.Builder(mContext, callBack)
                .setTitle("修改我的昵称")
                .setEtText(oldName)
                .setTvAgree(getString(R.string.alert_btn_ok_personal))
                .setHint(hint)
                .setMaxEms(30)
                .create()
                .show();
    }

    /**
     * Passes the entered text to editNickName for the profile's uid.
     */
    EditDialogCallBack callBack = new EditDialogCallBack() {
        @Override
        public void agree(String editText) {
            mPresenter.editNickName(userId, editText);
        }
    };



    void clickSex(View view) {
        // Gender "1" preselects item 0; any other value, including null, preselects item 1.
        // Choosing item 1 stores "0" with the female label, and any other item stores "1" with the
        // male label.
        int position = "1".equals(mEditInfo.gender) ? 0 : 1;
        new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setSingleChoiceItems(R.array.gender_personal, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 1:
                                mEditInfo.gender = "0";
                                mSexTv.setText(R.string.female_personal);
                                break;
                            default:
                                mEditInfo.gender = "1";
                                mSexTv.setText(R.string.male_personal);
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_personal, null)
                .create()
                .show();
    }

    /**
     * Full-screen dialog for another user's large image; tapping the background or the photo
     * closes it.
     */
    private void showPhoto(String path) {
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DialogFill_personal).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_personal, null);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        dialog.show();
        // The content view is set after show(), so it replaces the layout the AlertDialog installs
        // when it is first shown.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout layout1 = view.findViewById(R.id.fl_layout);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView photo = view.findViewById(R.id.iv_photo);
        Glide.with(mContext)
                .load(path)
                .placeholder(mContext.getResources().getDrawable(R.drawable.loading_personal))
                .dontAnimate()
                .into(photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The picker opens on today. A picked date is stored only if it is not after the moment the
     * dialog opened and its year is at most 200 years back. For example, with current year Y, year
     * Y-200 passes and Y-201 shows the error toast.
     */
    void clickBirth(View view) {
        final Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                Timber.i("year %s month %s day %s", year, month, dayOfMonth);
                Calendar cl = Calendar.getInstance();
                cl.set(Calendar.YEAR, year);
                cl.set(Calendar.MONTH, month);
                cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (!cl.after(now) && now.get(Calendar.YEAR) - year <= 200) {

                    // DatePicker months are zero-based, so month 0 is stored as 1.
                    mEditInfo.setBirthDay(year, month + 1, dayOfMonth);
                    mBirthTv.setText(mEditInfo.birthdayInfo);
                } else {
                    ToastFactory.showShort(InfoFullFillActivity.this, "亲,您穿越啦o(≧v≦)o~~");
                }
            }
        }, year, month, day).show();
    }

    /**
     * Choosing a different province also resets the city to that province's first city. Choosing
     * the same province again leaves the current city as it is.
     */
    private void clickProvince(View view) {
        new AlertDialog.Builder(this)
                .setTitle("选择省份")
                .setItems(provinces.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newP = provinces.get(which);
                        if (!newP.equals(mEditInfo.province)) {
                            mEditInfo.province = newP;
                            mProvinceTv.setText(newP);

                            //get default city...
                            mEditInfo.city = cityMap.get(newP).get(0);
                            mCityTv.setText(mEditInfo.city);
                        }

                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void clickCity(View view) {
        // The city list depends on a province that is known to the table. An empty or unknown
        // province, such as one cleared in onUserDetailLoaded, only shows a toast.
        if (!TextUtils.isEmpty(mEditInfo.province) && provinces.contains(mEditInfo.province)) {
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
                    }).create().show();
        } else {
            ToastFactory.showShort(this, "请先选择省份!");
        }

    }

    /**
     * Filled from a string array resource in onCreate; the chosen entry's text is stored as the
     * identity.
     */
    String[] identities;

    void clickIdentity(View view) {
        new AlertDialog.Builder(this)
                .setTitle("选择一个身份")
                .setItems(identities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEditInfo.identity = identities[which];
                        mIdentityTv.setText(identities[which]);

                        dialog.dismiss();
                    }
                })
                .show();
    }

    void clickEducation(View view) {
        // A fixed list; the chosen label itself, not its index, is stored in EditInfo.education.
        String[] educations = {"小学", "初中", "高中", "中等专业学校", "大学专科", "本科", "硕士", "博士"};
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

    /**
     * The school name returned by the picker is stored as is, with no check against other fields.
     */
    void clickSchool(View view) {
        new UniversityPickerDialog(this)
                .setOnPickerResultListener(new UniversityPickerDialog.OnPickerResultListener() {
                    @Override
                    public void onResult(String universityName) {
                        mEditInfo.school = universityName;
                        mSchoolTv.setText(universityName);
                    }
                })
                .show();
    }

    /**
     * EditInfo flattens the edited fields into one key string and one value string. The presenter
     * then reports back through setWaitingDialog, showMessage, onEditSucceed or showError.
     */
    void clickCommit(View view) {
        Pair<String, String> pair = mEditInfo.buildKeyValuePair();
        String key = pair.first;
        String value = pair.second;
        mPresenter.edit(userId, key, value);
    }

    void back(View view) {
        finish();
    }


    /**
     * Request code that starts the upload screen and is matched in onActivityResult.
     */
    private static final int UPLOAD_REQUEST = 233;


    /**
     * Copies EditInfo into the labels. Gender "1" shows male and anything else shows female. An
     * empty nickname shows a placeholder label while the cached nickName is set to "".
     */
    public void setText(EditInfo editInfo) {
        if ("1".equals(editInfo.gender)) {
            mSexTv.setText(R.string.male_personal);
        } else {
            mSexTv.setText(R.string.female_personal);
        }
        //设置昵称,如果没有就显示“暂无昵称”
        if (TextUtils.isEmpty(editInfo.nickName)) {
            mNicknameTv.setText("暂无昵称");
            nickName = "";
        } else {
            mNicknameTv.setText(editInfo.nickName);
            nickName = editInfo.nickName;
        }
        mBirthTv.setText(editInfo.birthdayInfo);
        mProvinceTv.setText(editInfo.province);
        mCityTv.setText(editInfo.city);
        mIdentityTv.setText(editInfo.identity);
        mEducationTv.setText(editInfo.education);
        mSchoolTv.setText(editInfo.school);
    }

    /**
     * Shows or hides the one WaitDialog created in onCreate.
     */
    @Override
    public void setWaitingDialog(boolean isShow) {
        if (isShow) {
            waitingDialog.show();
        } else {
            waitingDialog.dismiss();
        }
    }

    /**
     * Every message is shown as a toast. Only this exact success text also copies the username
     * label and the cached nickname into EditInfo, returns it as edit_info with RESULT_OK, posts
     * PersonChangeEvent and closes the screen.
     */
    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(this, message);
        if (message.equals("信息修改成功!")) {
            mEditInfo.userName = mUsernameTv.getText().toString();
            mEditInfo.nickName = nickName;
            Intent intent = new Intent();
            intent.putExtra("edit_info", mEditInfo);
            setResult(RESULT_OK, intent);

            //发送通知,修改个人详情
            EventBus.getDefault().post(new PersonChangeEvent());
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, and its OK button closes the activity, so any presenter
     * error ends this screen.
     */
    @Override
    public void showError(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.alert_personal)
                .setMessage(message)
                .setPositiveButton(R.string.ok_personal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * resideLocation must be "province city" split on one space, with both parts found in the
     * table. For example, "A x" with A mapped to [x, y] is kept. "A", "A z" or "A x extra" clear
     * both fields, so the city dialog then asks for a province first.
     */
    @Override
    public void onUserDetailLoaded(UserDetailInfo detailInfo) {
        mEditInfo.gender = detailInfo.gender;

        mEditInfo.setBirthDayInfo(detailInfo.birthday);
        String[] array = detailInfo.resideLocation.split(" ");
        if (array.length == 2 && provinces.contains(array[0]) && cityMap.get(array[0]).contains(array[1])) {
            mEditInfo.province = array[0];
            mEditInfo.city = array[1];
        } else {
            mEditInfo.province = "";
            mEditInfo.city = "";//Data error or empty value.
        }

        mEditInfo.education = detailInfo.education;
        mEditInfo.identity = detailInfo.occupation;
        mEditInfo.school = detailInfo.graduateSchool;
        mEditInfo.nickName = detailInfo.nickName;

        setText(mEditInfo);
    }

    /**
     * Only records that an edit succeeded; the message argument is not used.
     */
    @Override
    public void onEditSucceed(String name) {
        isInfoUploaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful upload, the avatar is cleared and loaded again with the stamp
        // signature, so it can show the new image instead of the cached one.
        if (requestCode == UPLOAD_REQUEST && resultCode == Activity.RESULT_OK) {
            if (mUserImage.getResources() != null) {
                mUserImage.setImageDrawable(null);
            }
            String userImage = User.getUserBigImage(userId);
            Timber.e(userImage);
            Glide.with(mContext)
                    .load(userImage)
                    .asBitmap()
                    .signature(buildImageSignature(userId))
                    .placeholder(R.drawable.avatar_round_personal)
                    .transform(new CropCircleTransformation(this))
                    .dontAnimate()
                    .into(mUserImage);
        }
    }
}
