/*
 * Lists the other lessons of a list passed in and opens a lesson screen for the one tapped. upData
 * keeps a copy of the whole list in mAll and fills mData with each lesson whose id differs from
 * the current one, and the adapter reads mData. A tap passes that lesson together with the whole
 * list to LessonPlayActivity, so the next screen can make its own recommendations. upData can be
 * called again later with a new list and a new current id.
 */
package com.zaldenix.module.headlinetalk.ui.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldenix.headlinelibrary.data.model.Headline;
import com.zaldenix.module.headlinetalk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程页的“推荐”：同一列表里的其他课程，点一个就在本页换成那一课
 */
public class RecommendFragment extends Fragment {

    private static final String KEY_DATA = "data";
    private static final String KEY_ID = "id";

    /**
     * The rows on screen; mAdapter reads this list, so it is changed in place and never replaced.
     */
    private final ArrayList<Headline> mData = new ArrayList<>();
    private final Adapter mAdapter = new Adapter();
    /**
     * The full list, current lesson included, which is passed along on each click.
     */
    private ArrayList<Headline> mAll;

    public static RecommendFragment newInstance(ArrayList<Headline> headlines, String currentId) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, headlines);
        args.putString(KEY_ID, currentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Headline> headlines = args.getParcelableArrayList(KEY_DATA);
            // This runs before any view exists, and because the adapter is a field its notify call
            // is harmless with no RecyclerView attached.
            upData(headlines, args.getString(KEY_ID));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.headlinetalk_fragment_recommend,
                container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    /**
     * 换成新的列表，当前这一课不在推荐里
     */
    public void upData(List<Headline> headlines, String currentId) {
        // A null list counts as empty, and the copy keeps later changes to the caller's list out
        // of mAll.
        mAll = headlines == null ? new ArrayList<>() : new ArrayList<>(headlines);
        mData.clear();
        for (Headline headline : mAll) {
            // Lessons are matched by id: with current id "7" and lessons "5", "7" and "9", the
            // rows are "5" and "9", and a null currentId keeps every lesson.
            if (!headline.id.equals(currentId)) {
                mData.add(headline);
            }
        }
        // A full refresh, since the whole content may have changed.
        mAdapter.notifyDataSetChanged();
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.headlinetalk_item_talk_stuff, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.setItem(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView tvTitle;
        final TextView tvTitle2;
        Headline item;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTitle2 = itemView.findViewById(R.id.tv_title2);
            // The listener reads item at click time, so it opens whichever lesson was last bound
            // to this recycled holder.
            itemView.setOnClickListener(v -> startActivity(
                    LessonPlayActivity.buildIntent(v.getContext(), item, mAll)));
        }

        void setItem(Headline headline) {
            item = headline;
            tvTitle.setText(headline.title);
            tvTitle2.setText(headline.titleCn);
            // The loading drawable serves as both the placeholder and the error image, and
            // dontAnimate skips the fade-in.
            Glide.with(itemView.getContext())
                    .load(headline.pic)
                    .placeholder(R.drawable.headline_loading)
                    .error(R.drawable.headline_loading)
                    .dontAnimate()
                    .into(image);
        }
    }
}
