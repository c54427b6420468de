package com.fpt.rad.cloudcamera.ui.select_camera;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.AppTestCase;
import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.record.RecordFragment;

import org.junit.Test;

public class SelectCameraFragmentTest extends AppTestCase {

    @Test
    public void listsTheLocationsCamerasSearchesThemAndReturnsThePick() {
        MainActivity main = showMainScreen();
        tap(((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView());
        View record = viewOf(main, RecordFragment.class);
        TextView camera = record.findViewById(R.id.btn_select_camera);
        waitUntil(() -> "Front Gate".equals(camera.getText().toString()));
        tap(camera);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SelectCamera") != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("SelectCamera").getView();
        RecyclerView cameras = dialog.findViewById(R.id.rv_cameras);
        waitUntil(() -> cameras.getAdapter().getItemCount() == 10);
        assertEquals("Head Office", ((TextView) dialog.findViewById(R.id.tv_location_name)).getText().toString());

        searchFor(dialog, "corridor");
        waitUntil(() -> cameras.getAdapter().getItemCount() == 2 && cameras.findViewHolderForAdapterPosition(1) != null);
        tap(cameras.findViewHolderForAdapterPosition(1).itemView);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SelectCamera") == null);
        assertEquals("Corridor 2F", camera.getText().toString());
    }
}
