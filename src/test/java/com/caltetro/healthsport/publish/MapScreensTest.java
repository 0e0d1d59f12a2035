/*
 * Drives two map screens under Robolectric. The route screen is built from a destination intent,
 * and each travel button's started baidumap direction link is checked. The point chooser is fed
 * one saved point, a second is pinned, and the result intent handed back is read.
 */
package com.caltetro.healthsport.publish;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltetro.healthsport.AppTest;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.map.activity.ChoosePointActivity;
import com.caltetro.healthsport.anymodules.map.activity.MapActivity;
import com.caltetro.healthsport.anymodules.map.model.SignPointModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MapScreensTest extends AppTest {

    /** The route buttons hand the way from here to the place to the map app, each by its own way of travel. */
    @Test
    public void mapHandsRouteToMapApp() throws Exception {
        // The intent carries only the destination, so the origin in the expected link comes from
        // the app's own location. The destination prints as 30.28,120.16 because Java's
        // double-to-string drops trailing zeros (30.2800 becomes 30.28).
        Intent intent = new Intent().putExtra("lat", 30.2800).putExtra("lng", 120.1600).putExtra("poi", "东区篮球场");
        Activity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        settle();
        // The travel buttons are clicked only after the action button, since the screenshot below
        // is meant to show the route choices.
        map.findViewById(R.id.action_button).performClick();
        screenshot(map, "map-route");
        int[] buttons = {R.id.action_button_walk, R.id.action_button_bus, R.id.action_button_car};
        String[] modes = {"walking", "transit", "driving"};
        for (int i = 0; i < buttons.length; i++) {
            map.findViewById(buttons[i]).performClick();
            // Buttons and modes are parallel arrays: walk pairs with walking, bus with transit,
            // car with driving. getNextStartedActivity consumes the started intent, so each pass
            // reads only the link its own button started.
            assertEquals("baidumap://map/direction?origin=30.2741,120.1551&destination=30.28,120.16&mode=" + modes[i],
                    shadowOf(map).getNextStartedActivity().getDataString());
        }
    }

    /** Points kept, one added at the map centre, and the count that must be reached handed back. */
    @Test
    public void choosePoints() throws Exception {
        ArrayList<SignPointModel> points = new ArrayList<SignPointModel>();
        // One point is passed in, so after one pin the count below must read 2 (1 given plus 1
        // pinned).
        points.add(new SignPointModel(30.2759, 120.1562, 1, "图书馆"));
        Activity choose = Robolectric.buildActivity(ChoosePointActivity.class,
                new Intent().putExtra("points", points)).setup().get();
        settle();
        choose.findViewById(R.id.tvPin).performClick();
        assertEquals("已选择打卡点：2个", ((TextView) choose.findViewById(R.id.tvPointCount)).getText().toString());
        screenshot(choose, "map-choose-points");
        choose.findViewById(R.id.title_right).performClick();
        // Confirming in the dialog is what sets the result. Without the tvEnsure click
        // getResultIntent would have nothing to read.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvEnsure).performClick();
        Intent result = shadowOf(choose).getResultIntent();
        ArrayList<SignPointModel> chosen = (ArrayList<SignPointModel>) result.getSerializableExtra("points");
        assertEquals(2, chosen.size());
        assertEquals("图书馆", chosen.get(0).message);
        // The pinned point comes second, after the passed-in one; its latitude 30.2741 is taken to
        // be the map centre when the pin is dropped.
        assertEquals(30.2741, chosen.get(1).latitude, 1e-6);
        assertEquals(2, result.getIntExtra("number", -1));
    }
}
