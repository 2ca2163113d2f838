/*
 * Fetches an article's details by category and id, then broadcasts them on the default EventBus as
 * an ArtDataSkipEvent. Instance stores the context and a fresh SkipPresenter in static fields, so
 * it must be called before toArticle. Each call replaces both for every holder of the shared
 * singleton. toArticle attaches this helper as the presenter's view and picks the fetch by
 * category. The presenter then calls back getVoaSuccess, getNewsSuccess or showMessage.
 */
package personal.zaldenix.personalhomelibrary.helper.skip;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import personal.zaldenix.personalhomelibrary.data.model.HeadlineTopCategory;
import personal.zaldenix.personalhomelibrary.data.model.Voa;
import personal.zaldenix.personalhomelibrary.event.ArtDataSkipEvent;
import personal.iyuba.personalhomelibrary.utils.ToastFactory;

import timber.log.Timber;

/**
 * 文章内容跳转工具
 */
public class ArticleSkipHelper implements SkipMVPView {
    private static final ArticleSkipHelper sInstance = new ArticleSkipHelper();

    private static Context mContext;
    private static SkipPresenter mPresenter;

    public static ArticleSkipHelper Instance(Context context) {
        mContext = context;
        mPresenter = new SkipPresenter();
        return sInstance;
    }

    public void toArticle(String category, int id) {
        mPresenter.attachView(this);
        // Any category not listed falls through to the general VOA lookup.
        switch (category) {
            case "bbc":
            case "bbcwordvideo":
                mPresenter.getBBcData(id, category);
                break;
            case "headline":
            case "news":
                mPresenter.getHeadLineData(id, category);
                break;
            default:
                mPresenter.getVoaData(id, category);
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        ToastFactory.showShort(mContext, message);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void getVoaSuccess(String category, Voa voa) {
        // Playback defaults to audio; only the listed video categories switch it to video.
        String type_aod = "audio";
        switch (category) {
            case "voavideo":
            case "ted":
            case "meiyu":
            case "topvideos":
            case "bbcwordvideo":
                type_aod = "video";
                break;
        }

        // Only sound paths that do not already start with http get a prefix. The presenter has
        // already prefixed bbc results and VOA results of category 1 or 106, so those pass through
        // unchanged. A relative path for a ted item, for example, gets the voa base here.
        String url = voa.sound.substring(0, 4);
        if (!url.equals("http")) {
            if (!category.equals("bbc") && !category.equals("bbcwordvideo")) {
                voa.sound = "http://static.example/sounds/voa" + voa.sound;
            } else {
                voa.sound = "http://static.example/sounds/minutes/" + voa.sound;
            }
        }
        // playType and categoryString are set before posting so receivers get the complete Voa
        // inside the event.
        voa.playType = type_aod;
        voa.categoryString = category;

        EventBus.getDefault().post(new ArtDataSkipEvent(category, voa, null, null));
    }

    @Override
    public void getNewsSuccess(HeadlineTopCategory headline) {
        Timber.e("ArtDataSkipEvent 发送！");
        EventBus.getDefault().post(new ArtDataSkipEvent("news", null, headline, null));
    }
}
