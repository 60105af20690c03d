package com.jalrorel.game.smeshariki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebActTest {
	@Test
	public void opensWeblayoutAndLoadsItsPage() {
		webAct act = Robolectric.buildActivity(webAct.class).setup().get();
		WebView wv = (WebView) act.findViewById(R.id.webApp_sms_189);
		assertNotNull(wv);
		assertEquals(0x7f080032, wv.getId());
		assertEquals("http://wapgame.189.cn", Shadows.shadowOf(wv).getLastLoadedUrl());
		assertEquals(true, wv.getSettings().getJavaScriptEnabled());
	}
}
