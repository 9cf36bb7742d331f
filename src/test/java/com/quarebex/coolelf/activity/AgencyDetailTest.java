/*
 * Checks that AgencyDetailActivity, given an owner_id and a child_id as intent extras, shows that
 * user's name, address and phone, loaded from the stub server, in three text views.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quarebex.coolelf.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An agency user's profile, opened from a work "from" the agency. */
public class AgencyDetailTest extends OrganisationsTestCase {
	@Test
	public void theProfileShowsTheAgencysNameAddressAndPhone() {
		Map<String, Object> agency = user("酷精灵美术馆");
		// address and mobile are set on the map that user returned after it was made, and the
		// asserts below only pass if the page receives these values.
		agency.put("address", "花园路 8 号");
		agency.put("mobile", "01088886666");
		Map<String, Object> pupil = child("安安", agency);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgencyDetailActivity.class);
		intent.putExtra("owner_id", (String) agency.get("id"));
		intent.putExtra("child_id", (String) pupil.get("id"));
		AgencyDetailActivity page = Robolectric.buildActivity(AgencyDetailActivity.class, intent).setup().get();
		final TextView name = (TextView) page.findViewById(R.id.agency_name);
		// The name view stays empty until the load lands, so a non-empty name is the signal to
		// read all three fields.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("酷精灵美术馆", name.getText().toString());
		assertEquals("花园路 8 号", ((TextView) page.findViewById(R.id.agency_address)).getText().toString());
		assertEquals("01088886666", ((TextView) page.findViewById(R.id.agency_phone)).getText().toString());
	}
}
