/*
 * Checks that the Location screen turns the platform's GPS fix into an SMS and that the app's own
 * composer takes and sends it. A Robolectric shadow replaces Geocoder so any point resolves to one
 * fixed street address. setUp grants phone and location permissions, installs the fake contacts,
 * call log and SMS providers, readies the SIM and feeds a GPS fix to the shadow LocationManager,
 * all before any activity is built. Each test builds Location, takes the SENDTO intent it starts
 * and passes it to composerFor. composerFor checks that the package manager resolves the intent to
 * MessageCompose and then builds that composer, so both the starting and the receiving side are
 * exercised.
 */
package com.calnonor.qlauncher.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;

import android.content.pm.ResolveInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.calnonor.qlauncher.R;
import com.calnonor.qlauncher.comm.CommTestUtil;
import com.calnonor.qlauncher.comm.FakeCallLogProvider;
import com.calnonor.qlauncher.comm.FakeContactsProvider;
import com.calnonor.qlauncher.comm.FakeSmsProvider;
import com.calnonor.qlauncher.mms.MessageCompose;
import com.calnonor.qlauncher.mms.MmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.StreetGeocoder.class)
public class LocationTest {
	/** Every geocoder answers with one street address for any point. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		/**
		 * Reporting a geocoder as present lets code that checks Geocoder.isPresent() before a
		 * lookup go on to call getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Latitude, longitude and max are ignored and a one-element list is returned for any
		 * point, so the body check does not depend on the fix's coordinates.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("Guangdong");
			address.setLocality("Shenzhen");
			address.setSubLocality("Nanshan");
			// The first test searches the SMS body for exactly this address line, so the two
			// strings must stay equal.
			address.setAddressLine(0, "1 Keji Road, Nanshan, Shenzhen");
			return Collections.singletonList(address);
		}
	}

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommTestUtil.grantPhonePermissions();
		FakeContactsProvider.install();
		FakeCallLogProvider.install();
		FakeSmsProvider.install();
		// The SIM is marked ready before any activity is built, because the first test ends by
		// sending from the composer.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		// Both fine and coarse location are granted, so a runtime check for either permission
		// passes.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.95);
		// The fix carries the current time, so it counts as recent to any check on its age.
		fix.setTime(System.currentTimeMillis());
		// The longitude given here, 113.95, is the number the first test looks for in the SMS
		// body.
		shadowOf(manager).simulateLocation(fix);
	}

	/** The app's own composer, which takes the SMS intent Location starts. */
	private MessageCompose composerFor(Intent sms) {
		// Flags 0 resolve against the manifest; if another activity matched the SMS intent, the
		// assertion fails before the composer is built.
		ResolveInfo composer = app.getPackageManager().resolveActivity(sms, 0);
		assertEquals(MessageCompose.class.getName(), composer.activityInfo.name);
		// setup() runs create, start and resume, so the editor is filled from the intent before
		// the test reads it.
		return Robolectric.buildActivity(MessageCompose.class, sms).setup().get();
	}

	@Test
	public void whereAmITextsTheAddressOfThePlatformsFix() {
		// The number passed in must come back as the intent's data, "smsto:" followed by the same
		// digits.
		Intent intent = new Intent().putExtra(MmsManager.EXTRA_NUMBER, "13800000001");
		Location activity = Robolectric.buildActivity(Location.class, intent).setup().get();

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("1 Keji Road, Nanshan, Shenzhen"));
		assertTrue(body, body.contains("113.95"));

		// the composer opens with the address and sends it
		MessageCompose compose = composerFor(sms);
		assertEquals(body, ((EditText) compose.findViewById(R.id.message_editor)).getText().toString());
		// Clicking the send cover makes the shadow SmsManager record a multipart send, whose
		// destination must be the number passed to Location.
		compose.findViewById(R.id.sendCoverLayout1).performClick();
		assertEquals("13800000001", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void fromTheSosMenuTheRecipientIsLeftEmpty() {
		SosMainActivity menu = Robolectric.buildActivity(SosMainActivity.class).setup().get();
		// The location row starts Location with an intent that carries no EXTRA_NUMBER, and that
		// exact intent is used to build it.
		menu.findViewById(R.id.location_layout).performClick();
		Location activity = Robolectric.buildActivity(Location.class, shadowOf(menu).getNextStartedActivity()).setup().get();

		MessageCompose compose = composerFor(shadowOf(activity).getNextStartedActivity());
		// With no number passed along, the recipient field of the composer must come up empty.
		assertEquals("", ((EditText) compose.findViewById(R.id.receiver_editor)).getText().toString());
	}
}
