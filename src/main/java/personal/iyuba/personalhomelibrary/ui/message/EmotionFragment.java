/*
 * Builds one page of the emotion panel: it splits the emotion strings and icons into four equal
 * slices, takes the slice for its page, adds a delete cell and shows them in a single-row grid.
 * Clicks pass the chosen string, or 删除 for the delete cell, to the OnItemClick set on the
 * fragment.
 */
package personal.iyuba.personalhomelibrary.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import personal.iyuba.personalhomelibrary.utils.ResourcesUtil;
import personal.iyuba.presonalhomelibrary.R;

/**
 * 聊天表情面板的一页（第 1 到 4 页）：每页几个表情，最后一格是“删除”
 */
public class EmotionFragment extends Fragment {

    public interface OnItemClick {
        void onItemClick(String result);
    }

    private static final String PAGE = "page";
    private static final String DELETE = "删除";

    private OnItemClick mItemClick;

    /**
     * The page is stored in the arguments, which survive the fragment being recreated; the click
     * callback is a plain field and does not.
     */
    public static EmotionFragment newInstance(int page) {
        EmotionFragment fragment = new EmotionFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_emotion_personal, container, false);
        String[] values = getResources().getStringArray(R.array.emotion_values_personal);
        int[] icons = ResourcesUtil.fromTypedArray(requireContext(), R.array.emotion_icons_personal);
        // Integer division: with 80 values each page gets 20, and any remainder left after four
        // pages is never shown.
        int perPage = values.length / 4;
        int page = getArguments().getInt(PAGE, 1);
        // For 80 values, page 3 starts at 40 and takes indexes 40 to 59.
        int from = (page - 1) * perPage;

        // copyOf adds one empty slot at the end for the delete cell; icons are sliced the same
        // way, so they must follow the same order as the values.
        String[] pageValues = Arrays.copyOf(Arrays.copyOfRange(values, from, from + perPage), perPage + 1);
        int[] pageIcons = Arrays.copyOf(Arrays.copyOfRange(icons, from, from + perPage), perPage + 1);
        pageValues[perPage] = DELETE;
        pageIcons[perPage] = R.drawable.ic_emotion_delete_personal;

        EmotionAdapter adapter = new EmotionAdapter();
        adapter.setData(pageValues, pageIcons);
        // The delete cell sends the DELETE text, so the receiver tells it apart by comparing with
        // 删除.
        adapter.setOnItemClickListener(emotion -> {
            if (mItemClick != null) {
                mItemClick.onItemClick(emotion);
            }
        });
        // The span count equals the item count, so all perPage + 1 cells sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), perPage + 1));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
