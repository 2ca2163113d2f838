/*
 * A list row for read evaluation that adds a sentence favourite toggle to the base evaluate
 * holder. Each setItem looks the sentence up in the local database and mirrors its flag in the
 * collect icon. A click then flips that stored row, building a new one from the fetched Voa and
 * the current item the first time. A login is required before any change.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

import android.view.View;
import android.widget.ImageView;

import com.zaldenix.module.user.IyuUserManager;
import com.zaldenix.voaseries.CommonConstant;
import com.zaldenix.voaseries.R;
import com.zaldenix.voaseries.data.mem.CategoryDataHelper;
import com.zaldenix.voaseries.data.model.SentenceFavorPart;
import com.zaldenix.voaseries.data.model.Voa;
import com.zaldenix.voaseries.manager.evaluate.ReadEvaluateItem;
import com.zaldenix.voaseries.ui.common.evaluate.EvaluateHolder;
import com.zaldenix.voaseries.ui.common.evaluate.IPlayManager;
import com.zaldenix.voaseries.ui.common.evaluate.OutsidePlayStopper;
import com.zaldenix.voaseries.ui.common.evaluate.RecordPlayer;
import com.zaldenix.voaseries.ui.sign.SignInUpActivity;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import java.util.Date;

import timber.log.Timber;

// 此切句收藏与VOA本身的收藏不同, 此处使用SentenceFavorPart本身存于DB的状态来作为收藏状态
public class ReadEvaluateHolder extends EvaluateHolder {
    /**
     * Supplies the Voa whose metadata fills a newly built favourite row.
     */
    private final VoaFetcher mVoaFetcher;
    private final CategoryDataHelper mCategoryDataHelper;

    ImageView mCollectIv;

    /**
     * Row for the current item, or null when none is stored; it is refreshed on every setItem, so
     * a recycled holder does not keep the previous sentence's row.
     */
    SentenceFavorPart favorPart;

    public ReadEvaluateHolder(View itemView, boolean isUseful, RecordPlayer recordPlayer, IPlayManager playManager, OutsidePlayStopper outsidePlayStopper, PermissionRequester permissionRequester, ShareReporter shareReporter, OnEvaluatedListener onEvaluatedListener, EvaluateCountChecker evaluateCountChecker, Notifier notifier, ActivePositionFetcher activePositionFetcher, VoaFetcher voaFetcher) {
        super(itemView, isUseful, recordPlayer, playManager, outsidePlayStopper, permissionRequester, shareReporter, onEvaluatedListener, evaluateCountChecker, notifier, activePositionFetcher);
        mVoaFetcher = voaFetcher;

        mCategoryDataHelper = CategoryDataHelper.getInstance();

        mCollectIv = itemView.findViewById(R.id.sen_read_collect);
        mCollectIv.setOnClickListener(this::clickCollect);
    }

    @Override
    public void setItem(ReadEvaluateItem item) {
        super.setItem(item);

        setCollection();
    }

    private void setCollection() {
        // 获取切句收藏状态
        int userId = IyuUserManager.getInstance().getUserId();
        // Items keep times in milliseconds while rows store seconds, so 12500 becomes 12.5; build
        // uses the same division, so this lookup finds the rows it saves.
        double startTime = item.startTime /1000.0;
        favorPart = mDBManager.querySentencePart(userId, item.voaid, startTime);
        // Only the string "1" counts as collected; a stored row with "0" shows as not collected
        // but is kept for reuse.
        if (favorPart != null && favorPart.flag.equals("1")) {
            mCollectIv.setSelected(true);
        } else {
            mCollectIv.setSelected(false);
        }
    }

    void clickCollect(View v) {
        // Without a login the sign-in screen opens and the favourite state is left unchanged.
        if (!IyuUserManager.getInstance().checkUserLogin()) {
            itemView.getContext().startActivity(SignInUpActivity.buildIntent(itemView.getContext(), SignInUpActivity.OPTION_SIGN_IN));
            return;
        }
        if (favorPart != null && favorPart.flag.equals("1")) {
            uncollect();
        } else {
            collect();
        }
    }

    private void collect() {
        // An existing row, even one flagged "0", is reused, so collecting again updates the same
        // sentence rather than building a second row.
        if (favorPart == null) {
            favorPart = build(IyuUserManager.getInstance().getUserId());
        }

        favorPart.collectDate = CommonConstant.GLOBAL_SDF.format(new Date());
        favorPart.flag = "1";
        // Collect and uncollect both reset syncFlag to "0" on each local change; collect saves
        // because the row may be freshly built, while uncollect updates an existing one.
        favorPart.syncFlag = "0";
        mDBManager.saveSentencePart(favorPart);

        mCollectIv.setSelected(true);

        ToastFactory.showShort(itemView.getContext(), R.string.sentence_collected);
    }

    private void uncollect() {
        if (favorPart != null) {
            favorPart.flag = "0";
            favorPart.syncFlag = "0";
            mDBManager.updateSentencePart(favorPart);

            mCollectIv.setSelected(false);

            ToastFactory.showShort(itemView.getContext(), R.string.sentence_collection_removed);
        } else {
            // clickCollect only calls uncollect when favorPart is non-null, so this branch logs a
            // warning and changes nothing.
            Timber.w("something goes wrong for the favorpart");
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if paraID or indexID is not a whole number,
     * and the times use the same millisecond-to-second division as the lookup.
     */
    private SentenceFavorPart build(int userId) {
        SentenceFavorPart part = new SentenceFavorPart();
        Voa voa = mVoaFetcher.getEvaluateVoa();
        part.category = String.valueOf(voa.category);
        part.createTime = voa.creattime;
        part.title = voa.title;
        part.sound = "http://media.example/sounds/voa" + voa.sound;
        part.pic = item.picUrl;
        part.type = "voavideo";
        part.descCn = voa.desccn;
        part.titleCn = voa.title_cn;
        part.categoryName = mCategoryDataHelper.getCnNameFromCode(voa.category);
        part.sentence = item.sentence;
        part.sentenceCn = item.sentenceCN;

        part.readCount = String.valueOf(voa.readcount);
        part.series = "0";

        part.voaId = item.voaid;
        part.paraId = Integer.parseInt(item.paraID);
        part.indexId = Integer.parseInt(item.indexID);
        part.startTime = item.startTime / 1000.0;
        part.endTime = item.endTime / 1000.0;
        part.userId = userId;
        part.soundSentence = Util.composeSoundSentence(part.voaId, part.paraId, part.indexId, voa.sound);
        return part;
    }

    /**
     * Implemented by the owner so the holder reads the current Voa only when a new row is built on
     * first collect, not when the row is bound.
     */
    interface VoaFetcher {
        Voa getEvaluateVoa();
    }
}
