package com.zaldenix.headlinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenix.headlinelibrary.ui.title.TitleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Job 1: a type's titles by category, newest first, and the next page when the list reaches its end. */
@RunWith(RobolectricTestRunner.class)
public class TitleListTest {

    @Test
    public void listsATypesTitlesAndPagesOn() {
        StandInServer.startOnce();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TitleFragment fragment = TitleFragment.newInstance(TitleFragment.buildArguments(10, "voa", 0));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 600);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("博物馆夜间开放"));

        list.scrollBy(0, 100000);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);

        fragment.setCategoryCode(1);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
