/*
 * Opens the location screen with a latitude, a longitude and an address passed as string extras.
 * It checks the two address labels, the marker position read by reflection, the camera log line,
 * and the navigation button both without and with the navigation app's package installed. It also
 * checks that WXEntryActivity is exported in the manifest and finishes as soon as it is set up.
 * openMap builds the intent and drains the main looper, so the map's posted callbacks have run
 * before any assertion.
 */
package com.garrotra.zzjr.risk.map;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.garrotra.zzjr.risk.AppTest;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.LocationActivity;
import com.garrotra.zzjr.risk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The address map screen and WeChat's callback screen (issue 12).
 */
public class MapScreensTest extends AppTest {

    /**
     * One value serves as the intent extra, the expected label text and the expected navigation
     * keyword.
     */
    private static final String ADDRESS = "上海市黄浦区人民大道200号 3号楼";

    @Test
    public void addressMapShowsTheMarkerAndHandsTheAddressToNavigation() throws Exception {
        LocationActivity screen = openMap();
        assertEquals(ADDRESS, ((TextView) screen.findViewById(R.id.address_name)).getText().toString());
        assertEquals(ADDRESS, ((TextView) screen.findViewById(R.id.address_detail_name)).getText().toString());
        // The marker is a private field, so it is read by reflection; renaming it breaks this
        // test.
        Field markerField = LocationActivity.class.getDeclaredField("marker");
        markerField.setAccessible(true);
        LatLng position = ((Marker) markerField.get(screen)).getPosition();
        // A delta of 0 works because the string extra "31.2304" parses to the same double as the
        // literal.
        assertEquals(31.2304, position.latitude, 0);
        assertEquals(121.4737, position.longitude, 0);
        // the screen's own camera listener reports where the loaded map looks
        List<ShadowLog.LogItem> camera = ShadowLog.getLogsForTag("LocationFragment");
        // The screen's camera listener logs the last camera position at zoom 15.0, which must
        // match the coordinates passed in.
        assertEquals("onCameraChange: 当前纬度：31.2304  当前经度：121.4737  当前缩放级别为：15.0",
                camera.get(camera.size() - 1).msg);

        // without the navigation app nothing starts
        screen.findViewById(R.id.navigation_btn).performClick();
        // With no navigation package installed, the button shows a toast and starts nothing.
        assertEquals("高德地图未安装", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        // with it installed, the address goes to it
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package with the shadow package manager lets the screen's installed-app
        // check find it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        screen = openMap();
        screen.findViewById(R.id.navigation_btn).performClick();
        Intent navigation = Shadows.shadowOf(screen).getNextStartedActivity();
        // The address is sent as a VIEW intent limited to that package, on a URI whose keyword
        // query parameter holds the decoded address.
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertEquals("androidamap", navigation.getData().getScheme());
        assertEquals("keywordNavi", navigation.getData().getHost());
        assertEquals(ADDRESS, navigation.getData().getQueryParameter("keyword"));
    }

    @Test
    public void weChatCallbackScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0);
        // The entry screen must be declared exported in the manifest.
        assertTrue(info.exported);
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(info.getComponentName())).setup().get();
        // Set up with an empty intent, the screen is already finishing.
        assertTrue(screen.isFinishing());
    }

    private LocationActivity openMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("lat", "31.2304").putExtra("lng", "121.4737").putExtra("address", ADDRESS);
        LocationActivity screen = launch(LocationActivity.class, intent);
        // Idling the main looper runs the posted map tasks, including the camera callback whose
        // log is read afterwards.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
