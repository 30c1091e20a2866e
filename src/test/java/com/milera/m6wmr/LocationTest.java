/*
 * Tests the location screens, SelectCity and TestGoogleAddressActivity, by checking both the
 * result each one returns and the position fields it writes into MyApp, which home reads
 * afterwards. The before-method places every test in one city through MyApp's setters, and tests
 * that need no position clear them again. Screens fetch their data from the backend on worker
 * threads, so the checks wait for the text to appear. GeocoderAtTheFix replaces the platform
 * geocoder for the single test that configures it.
 */
package com.milera.m6wmr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import dbclass.CityService;
import myapp.MyApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the location: city, typed address, saved address, Google place, locate me, history. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTestBase {

    /**
     * The shared application object; tests set position fields on it and then read back what the
     * screens wrote.
     */
    private MyApp app;

    /**
     * Sets the lat, lng, adcode and city fields that the screens read as the current position.
     */
    @Before
    public void inZhengzhou() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        app.setLat("34.7466");
        app.setLng("113.6253");
        app.setAdcode("410100");
        app.setCity("郑州");
    }

    private static void waitForRows(final ListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void pickingACityThenATypedPlaceReturnsItAndTheHomePageReloadsForIt() {
        MainActivity home = launch(MainActivity.class, null);
        waitForText(home, "老街面馆");
        // The address row starts SelectCity for a result; its intent is launched here and answered
        // later with receiveResult.
        home.findViewById(R.id.llay_address).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        final SelectCity select = launch(SelectCity.class, pick);

        // The name view opens the city list; picking a city writes its adcode, name and latitude
        // into MyApp at once.
        select.findViewById(R.id.name).performClick();
        waitForText(select, "洛阳");
        tap(select, "洛阳");
        assertEquals("410300", app.getAdcode());
        assertEquals("洛阳", app.getCity());
        assertEquals("34.6197", app.getLat());

        ((EditText) select.findViewById(R.id.etaddr)).setText("王城");
        ListView places = (ListView) select.findViewById(R.id.list);
        waitForText(select, "王城公园");
        tap(select, "王城公园");
        // Picking a typed place finishes the screen with RESULT_OK, puts the place name in
        // resultinfo and saves the place's name and latitude in MyApp.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("王城公园", result.getStringExtra("resultinfo"));
        assertEquals("王城公园", app.getMapname());
        assertEquals("34.6696", app.getLat());

        // Delivers the result as the system would; home reloads for the new position, where the
        // backend lists no shops.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        waitForText(home, "附近暂无商家");
        assertEquals("王城公园", ((TextView) home.findViewById(R.id.tv_address_name)).getText().toString());
    }

    @Test
    public void theSearchButtonSearchesInTheCurrentCityAndKeepsTheHistory() {
        final SelectCity select = launch(SelectCity.class, new Intent());
        EditText typed = (EditText) select.findViewById(R.id.etaddr);
        typed.setText("火车站");
        // The search button looks up the typed text within the current city only, which yields a
        // single row here.
        select.findViewById(R.id.bt).performClick();
        ListView list = (ListView) select.findViewById(R.id.list);
        waitForText(select, "郑州火车站");
        assertEquals("only this city's places", 1, list.getAdapter().getCount());

        // The search also stores the typed text as the newest history note in CityService.
        assertEquals("火车站", new CityService(select).getAllNoteList().get(0).getConcet());
        // Clicking the box shows the history; the delete button empties both the stored notes and
        // the list.
        typed.performClick();
        assertTrue(shows(select, "火车站"));
        select.findViewById(R.id.delbt).performClick();
        assertEquals(0, new CityService(select).getAllNoteList().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aSavedAddressIsReturnedWithItsPosition() {
        // With a login stored, the screen lists that user's saved addresses from the backend.
        login("1", "123456");
        SelectCity select = launch(SelectCity.class, new Intent());
        waitForText(select, "郑州市二七区二马路82号");
        tap(select, "郑州市二七区二马路82号");
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("郑州市二七区二马路82号", shadowOf(select).getResultIntent().getStringExtra("resultinfo"));
        // A saved address carries its own coordinates and adcode into MyApp.
        assertEquals("34.7470", app.getLat());
        assertEquals("113.6584", app.getLng());
        assertEquals("410100", app.getAdcode());
    }

    /** Types into the screen's place box, taps its one suggestion and waits for the screen to close. */
    private void pickTheOnePlace(final Activity screen, String text) {
        // Waits for exactly one suggestion, then calls the click listener directly with position 0
        // and null views, so the listener must work from the position alone.
        final AutoCompleteTextView box = (AutoCompleteTextView) screen.findViewById(R.id.autocomplete_places);
        box.setText(text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.getAdapter().getCount() == 1;
            }
        });
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void aGooglePlaceSetsThePlaceAndReturns100() {
        SelectCity select = launch(SelectCity.class, new Intent());
        pickTheOnePlace(select, "紫荆山");
        // A place picked on SelectCity ends with result code 100 rather than RESULT_OK, and the
        // address is stored in MyApp without its postcode.
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals("without its postcode", "中国河南省郑州市金水区金水路1号", app.getMapname());
        assertEquals("34.7608", app.getLat());
        assertEquals("113.6902", app.getLng());
    }

    /** The device's geocoder: the address of the test's fix. */
    @Implements(Geocoder.class)
    public static class GeocoderAtTheFix {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            // The exact double comparison holds because the test sets these same literals on the
            // fix; any other coordinates produce the ? line, so a mismatch would be visible.
            address.setAddressLine(0, lat == 34.7806 && lng == 113.6745 ? "郑州市金水区花园路39号" : "?");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GeocoderAtTheFix.class)
    public void locateMeUsesTheLastFixWhenAllowedAndExplainsWhenNot() {
        // With no position and no location permission, locate-me shows the permission dialog and
        // the button stays clickable for another try.
        app.setLat(""); // no position yet
        app.setLng("");
        SelectCity denied = launch(SelectCity.class, new Intent());
        denied.findViewById(R.id.choicecitydefault).performClick();
        assertNotNull("the permission dialog", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue("it can be tapped again", denied.findViewById(R.id.choicecitydefault).isClickable());

        // Grants the permission, enables GPS and sets a last known fix, so the next locate-me uses
        // that fix without waiting for an update.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7806);
        fix.setLongitude(113.6745);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SelectCity select = launch(SelectCity.class, new Intent());
        select.findViewById(R.id.choicecitydefault).performClick();
        // The fix goes through the shadow geocoder, ending with result code 100 and the geocoded
        // address saved as the map name.
        assertEquals(100, shadowOf(select).getResultCode());
        assertEquals("郑州市金水区花园路39号", app.getMapname());
        assertEquals("34.7806", app.getLat());
    }

    @Test
    public void googleAddressPickerReturnsTheAddressWithoutItsPostcode() {
        // The picker returns the chosen address without its postcode in resultinfo.
        TestGoogleAddressActivity picker = launch(TestGoogleAddressActivity.class, new Intent());
        pickTheOnePlace(picker, "郑州大学");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("中国河南省郑州市高新区科学大道100号", shadowOf(picker).getResultIntent().getStringExtra("resultinfo"));

        // Without a latitude the picker cannot search, so it shows a toast and finishes during
        // launch.
        app.setLat("");
        TestGoogleAddressActivity unplaced = launch(TestGoogleAddressActivity.class, new Intent());
        assertEquals("请到首页获取位置", ShadowToast.getTextOfLatestToast());
        assertTrue("it closes, as it can't search", unplaced.isFinishing());
    }
}
