/*
 * Requests a single location fix with an address from the AMap client as soon as the page opens,
 * and shows the address when it arrives. The send button starts disabled and is enabled only in
 * the success branch, which also stores the fix, so send always has a location to read. The result
 * goes back through setResult, and the client is released in onDestroy.
 */
package personal.iyuba.personalhomelibrary.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import personal.iyuba.personalhomelibrary.ui.base.BasicActivity;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 发送位置：定位一次，显示地址，点“发送”把经纬度和地址（mLongitude、mLatitude、mAddress）交回聊天页；
 * 定位失败时只能返回
 */
public class LocationGDActivity extends BasicActivity {

    private AMapLocationClient mLocationClient;
    private TextView mAddressTv;
    private Button mSendBtn;
    private AMapLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_gd_personal);
        mAddressTv = findViewById(R.id.tv_address);
        mSendBtn = findViewById(R.id.button_send);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // Disabled until a fix succeeds; see the listener below.
        mSendBtn.setEnabled(false);
        mSendBtn.setOnClickListener(v -> send());

        mAddressTv.setText("正在定位…");
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(location -> {
            // Error code 0 is treated as success; a null location or any other code keeps the
            // button disabled.
            if (location != null && location.getErrorCode() == 0) {
                mLocation = location;
                mAddressTv.setText(location.getAddress());
                mSendBtn.setEnabled(true);
            } else {
                mAddressTv.setText("定位失败，无法发送位置");
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Only a single fix is requested, so a failed attempt is not retried here.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    private void send() {
        Intent data = new Intent();
        // Coordinates are passed as strings made with String.valueOf of the doubles.
        data.putExtra("mLongitude", String.valueOf(mLocation.getLongitude()));
        data.putExtra("mLatitude", String.valueOf(mLocation.getLatitude()));
        data.putExtra("mAddress", mLocation.getAddress());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client before the activity is torn down.
        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
