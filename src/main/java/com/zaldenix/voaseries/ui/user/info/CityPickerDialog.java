/*
 * Shows a bottom-sheet picker with two linked wheels, one for provinces and one for the cities of
 * the selected province, and hands the chosen pair to a listener on confirm. The caller supplies
 * the province list and the province-to-cities map. Every province needs a non-empty city list,
 * since the first city is read without checks. setSelectedData can be called before or after the
 * dialog is created: it always updates the selected strings, but it moves the wheels only once
 * onCreate has found them.
 */
package com.zaldenix.voaseries.ui.user.info;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaldenix.voaseries.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.HashMap;
import java.util.List;

public class CityPickerDialog extends BottomSheetDialog {

    public interface OnConfirmListener{
        void onConfirm(String province, String city);
    }

    private final List<String> provinces;
    private final HashMap<String, List<String>> cityMap;
    private String selectedProvince;
    private String selectedCity;
    private LoopView mProvinceLV;
    private LoopView mCityLV;

    private CityPickerDialog.OnConfirmListener mListener;

    public CityPickerDialog(@NonNull Context context, List<String> provinces, HashMap<String, List<String>> cityMap) {
        super(context);

        // Removes the window padding and sets the sheet to full width and content height.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        this.provinces = provinces;
        this.cityMap = cityMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city_picker);

        mProvinceLV = findViewById(R.id.loop_province);
        mCityLV = findViewById(R.id.loop_city);
        findViewById(R.id.round_text_confirm).setOnClickListener(view -> clickConfirm(view));
        findViewById(R.id.round_text_cancel).setOnClickListener(view -> clickCancel(view));

        mProvinceLV.setNotLoop();
        mCityLV.setNotLoop();
        mProvinceLV.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String newProvince = provinces.get(index);
                // Picking the same province again does nothing, so the chosen city is kept. A new
                // province resets the city wheel to its first entry and selects that city.
                if (!newProvince.equals(selectedProvince)){
                    selectedProvince = newProvince;
                    List<String> cities = cityMap.get(selectedProvince);
                    mCityLV.setCurrentPosition(0);
                    mCityLV.setItems(cities);
                    selectedCity = cities.get(0);
                }
            }
        });
        mCityLV.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is looked up in the city list of the currently selected province.
                String newCity = cityMap.get(selectedProvince).get(index);
                if (!newCity.equals(selectedCity)){
                    selectedCity = newCity;
                }
            }
        });

        if (selectedProvince == null){
            selectedProvince = provinces.get(0);
            selectedCity = cityMap.get(selectedProvince).get(0);
        }
        mProvinceLV.setItems(provinces);
        // Wheel positions come from the strings set earlier by setSelectedData, falling back to
        // index 0.
        mProvinceLV.setCurrentPosition(findPosition(selectedProvince, provinces));
        mCityLV.setItems(cityMap.get(selectedProvince));
        mCityLV.setCurrentPosition(findPosition(selectedCity, cityMap.get(selectedProvince)));
    }

    /**
     * Returns the index of the first equal entry, or 0 when the string is empty or not found. For
     * example, "B" in [A, B, C] gives 1, and "Z" gives 0.
     */
    private int findPosition(String str, List<String> strs){
        if (TextUtils.isEmpty(str)){
            return 0;
        }
        for (int i = 0 ; i < strs.size() ; i++){
            if (str.equals(strs.get(i))){
                return i;
            }
        }
        return 0;
    }

    private void clickConfirm(View view){
        // The sheet is dismissed before the listener gets the selected province and city.
        dismiss();
        if (mListener != null){
            mListener.onConfirm(selectedProvince, selectedCity);
        }
    }

    private void clickCancel(View view){
        dismiss();
    }

    public CityPickerDialog setSelectedData(String province, String city){
        // An unknown or empty province falls back to the first province and its first city. A
        // known province with an unknown city keeps the province and takes its first city.
        if (!TextUtils.isEmpty(province) && provinces.contains(province)){
            selectedProvince = province;
            List<String> cities = cityMap.get(province);
            if (!TextUtils.isEmpty(city) && cities.contains(city)){
                selectedCity = city;
            }else {
                selectedCity = cities.get(0);
            }
        }else {
            selectedProvince = provinces.get(0);
            selectedCity = cityMap.get(selectedProvince).get(0);
        }

        // The wheels are null until onCreate runs; before that only the strings change, and
        // onCreate applies them later.
        if (mProvinceLV != null && mCityLV != null){
            mProvinceLV.setCurrentPosition(findPosition(selectedProvince, provinces));
            List<String> cities = cityMap.get(selectedProvince);
            // Items are replaced before the position is set, so the index refers to the new
            // province's cities.
            mCityLV.setItems(cities);
            mCityLV.setCurrentPosition(findPosition(selectedCity, cities));
        }
        return this;
    }

    public CityPickerDialog setOnConfirmListener(CityPickerDialog.OnConfirmListener listener){
        mListener = listener;
        return this;
    }
}
