/*
 * Builds the three PDF dialogs on the content screen: choosing an export type, confirming a credit
 * charge, and offering the generated link. showGetPDFDialog turns the chosen item into an
 * isEnglish flag and hands it to the presenter, either directly for VIP users or through the
 * credit check. showDeductCreditDialog passes that same flag on to the presenter unchanged.
 * showDownloadPDFDialog receives the final link, copies it to the clipboard at once, and then lets
 * the user open it or share it.
 */
package com.zaldenix.headlinelibrary.ui.content;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.zaldenix.headlinelibrary.IHeadlineManager;
import com.zaldenix.headlinelibrary.R;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.privacy.PrivacyCheckUtil;
import com.zaldenix.module.user.IyuUserManager;

class PDFDialogs {

    /**
     * The link is copied to the clipboard before any dialog is shown, so it stays on the clipboard
     * even if the user dismisses the dialog without pressing a button.
     */
    static void showDownloadPDFDialog(Context context, Headline headline, String path) {
        // 复制链接
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(path);

        // 构建消息
        String message = context.getString(R.string.headline_pdf_export_link_info, path);
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        // The blue span covers characters 0 to path.length() of the formatted message, so it
        // highlights the link only when the string resource puts the path at the very start.
        ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, path.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 弹出下载pdf 分享链接dialog
        new AlertDialog.Builder(context)
                .setTitle(R.string.headline_pdf_export_link_generated)
                .setMessage(ssb)
                .setNegativeButton(R.string.headline_download, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 浏览器下载pdf
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW on the raw link lets whatever app handles that URI, normally
                        // a browser, perform the download; startActivity throws if no installed
                        // app can handle it.
                        intent.setData(Uri.parse(path));
                        context.startActivity(intent);
                    }
                })
                .setPositiveButton(R.string.headline_send, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sharing runs only through the Runnable given to
                        // PrivacyCheckUtil.checkThenDo, so the share sheet opens only when that
                        // check lets the Runnable run.
                        PrivacyCheckUtil.checkThenDo(context, new Runnable() {
                            @Override
                            public void run() {
                                // 分享pdf链接
                                Util.showShare(context, headline.titleCn, context.getString(R.string.headline_menu_pdf), path, headline.getPic(), null);
                            }
                        });
                    }
                })
                .create().show();
    }

    // 弹出获取pdf的dialog
    static void showGetPDFDialog(Context context, Headline headline, ContentPresenter<? extends ContentMvpView> presenter) {
        // 根据内容类型(听力/日语)显示不同的选项
        String[] options;
        // Only the exact type string "japanvideos" gets the Japanese labels; any other type,
        // including null, gets the English pair.
        if ("japanvideos".equals(headline.type)) {
            // 日语听力
            options = new String[]{context.getString(R.string.headline_pdf_export_jp), context.getString(R.string.headline_pdf_export_jp_ch)};
        } else {
            // 普通英文听力
            options = new String[]{context.getString(R.string.headline_pdf_export_en), context.getString(R.string.headline_pdf_export_en_ch)};
        }

        // 弹出对话框
        new AlertDialog.Builder(context)
                .setTitle(R.string.headline_pdf_select_export_type)
                .setItems(options, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is inverted relative to the item index: tapping item 0
                        // (original text only) gives isEnglish 1, and tapping item 1 (original
                        // plus Chinese) gives isEnglish 0.
                        dialog.dismiss();
                        // 第一项只导出原文(1)，第二项导出原文加中文(0)
                        final int isEnglish = (which == 0 ? 1 : 0);

                        // vip用户
                        if (IyuUserManager.getInstance().isVip()) {
                            // vip直接获取pdf
                            presenter.getPDFInfo(headline, isEnglish);
                        } else {
                            // 非vip用户扣除积分 获取pdf
                            presenter.checkUserCreditThenGetPDFInfo(IyuUserManager.getInstance().getUserId(), headline, isEnglish);
                        }
                    }
                })
                .create().show();
    }

    // 弹出扣除几个积分的对话框
    static void showDeductCreditDialog(Context context, Headline headline, int isEnglish, ContentPresenter<? extends ContentMvpView> presenter) {
        // Shows the cost from IHeadlineManager.pdfCredit; Cancel has a null listener, so it only
        // closes the dialog and no request is made.
        new AlertDialog.Builder(context)
                .setTitle(R.string.hint)
                .setMessage(context.getString(R.string.headline_pdf_generate_cost_credit_hint, IHeadlineManager.pdfCredit))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The isEnglish value picked earlier in showGetPDFDialog is reused here
                        // unchanged, so the charged request produces the same export type the user
                        // chose.
                        presenter.deductCreditThenGetPDF(IyuUserManager.getInstance().getUserId(), headline, isEnglish);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}
