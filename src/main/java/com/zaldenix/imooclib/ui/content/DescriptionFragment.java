/*
 * Shows a course pack's introduction, target audience and teacher name, description and
 * round-cropped photo, all filled from a DescriptionStuffLoadedEvent on the package's shared bus.
 * The pack id comes from arguments made by buildArguments. The fragment registers once its views
 * exist and unregisters when they are destroyed, and because the subscription is sticky, an event
 * posted before registering is delivered on registering. Events for other pack ids are ignored.
 */
package com.zaldenix.imooclib.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zaldenix.imooclib.R;
import com.zaldenix.imooclib.data.model.CoursePackDesc;
import com.zaldenix.imooclib.data.model.Teacher;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DescriptionFragment extends Fragment {
    private static final String PACK_ID_KEY = "pack_id";

    /**
     * Pass the result to newInstance; the key is the one onCreate reads.
     */
    public static Bundle buildArguments(int packId) {
        Bundle bundle = new Bundle();
        bundle.putInt(PACK_ID_KEY, packId);
        return bundle;
    }

    public static DescriptionFragment newInstance(Bundle args){
        DescriptionFragment fragment = new DescriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int mPackId;

    TextView mIntroductionTv;
    TextView mTeacherDescriptionTv;
    TextView mTeacherNameTv;
    TextView mSuitPeopleTv;
    ImageView mTeacherIv;

    EventBus mInfoBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mPackId stays 0, so only events for pack 0 would match.
            mPackId = args.getInt(PACK_ID_KEY);
        }

        mInfoBus = InfoBusHolder.INFO_BUS;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.imooc_fragment_description, container, false);
        mIntroductionTv = root.findViewById(R.id.tv_courseContent_desc_content);
        mTeacherDescriptionTv = root.findViewById(R.id.tv_courseTeacher_desc);
        mTeacherNameTv = root.findViewById(R.id.tv_courseTeacher_name);
        mSuitPeopleTv = root.findViewById(R.id.tv_courseStudent_desc);
        mTeacherIv = root.findViewById(R.id.teaher_image2);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering here rather than in onCreate ensures the text views exist when the sticky
        // event is delivered right away.
        mInfoBus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated; a recreated view registers again and receives
        // the last sticky event again.
        mInfoBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so the handler can touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DescriptionStuffLoadedEvent event) {
        // Several fragments can listen on the same bus, so events for other packs are dropped.
        if (event.packId == mPackId) {
            Teacher teacher = event.teacher;
            CoursePackDesc description = event.description;

            mIntroductionTv.setText(description.detail);
            mTeacherNameTv.setText(teacher.name);
            mTeacherDescriptionTv.setText(teacher.description);
            mSuitPeopleTv.setText(description.condition);

            // The teacher's image name is appended to a fixed base address; the error drawable is
            // shown if loading fails, and the bitmap is cropped to a circle.
            Glide.with(getContext())
                    .load("http://static.courses.example/resource/teacher/" + teacher.image)
                    .asBitmap()
                    .error(R.drawable.imooc_icon_place_holder)
                    .transform(new CropCircleTransformation(getContext()))
                    .into(mTeacherIv);
        }
    }
}
