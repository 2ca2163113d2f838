package com.zaldenix.voaseries.ui.user.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.voaseries.R;
import com.zaldenix.module.user.User;
import com.zaldenix.voaseries.manager.account.AccountManager;
import com.zaldenix.voaseries.ui.base.BasicActivity;
import com.zaldenix.voaseries.util.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买爱语币：选择数量后到订单页支付.
 */
public class BuyIyubiActivity extends BasicActivity {

    private BuyVIPAdapter mAdapter;

    public static Intent buildIntent(Context context) {
        return new Intent(context, BuyIyubiActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_iyubi);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        User user = AccountManager.getInstance().getCurrentUser();
        ((TextView) findViewById(R.id.text_iyubi_balance)).setText(
                getString(R.string.iyubi_balance, user == null ? 0 : user.iyubiAmount));

        int[] amounts = getResources().getIntArray(R.array.iyubi_amounts);
        int[] prices = getResources().getIntArray(R.array.iyubi_prices);
        int productId = getResources().getInteger(R.integer.product_id_iyubi);
        List<BuyVIPItem> items = new ArrayList<>();
        for (int i = 0; i < amounts.length; i++) {
            BuyVIPItem item = new BuyVIPItem();
            item.name = getString(R.string.iyubi_item_name, amounts[i]);
            item.month = amounts[i];
            item.price = prices[i];
            item.productId = productId;
            items.add(item);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_buy_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BuyVIPAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(items, 0);
        findViewById(R.id.text_buy_now).setOnClickListener(this::clickBuy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clickBuy(View view) {
        BuyVIPItem item = mAdapter.getSelectedItem();
        if (item == null) {
            ToastFactory.showShort(this, R.string.no_vip_item_selected_hint);
            return;
        }
        if (AccountManager.getInstance().getCurrentUser().isTempUser()) {
            Util.showTempUserHint(this);
            return;
        }
        String subject = getString(R.string.iyubi);
        startActivity(PayOrderActivity.buildIntent(this, item.name, String.valueOf(item.price),
                subject, item.name, item.month, item.productId));
    }
}
