/*
 * Checks two certificate screens. BigPhotoActivity shows a bundled sample certificate chosen by
 * the type extra when flag is 0, or loads a served image when flag is 1. CertAgreementActivity
 * underlines the name and ID number passed to it and colors them. Each screen is built with setup,
 * so its views are ready before the assertions run.
 */
package com.talvalor.officeseven.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.talvalor.officeseven.R;
import com.talvalor.officeseven.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BigPhotoAndCertTest extends ServerTest {

	/**
	 * Builds and fully starts the photo screen with the flag, type and img_url extras.
	 */
	private static BigPhotoActivity photo(String flag, String type, String imgUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPhotoActivity.class)
				.putExtra("flag", flag).putExtra("type", type).putExtra("img_url", imgUrl);
		return Robolectric.buildActivity(BigPhotoActivity.class, intent).setup().get();
	}

	@Test
	public void sampleCertificatesFollowTheTypeAndATapCloses() {
		// Type 0 maps to the first sample and type 3 to the fourth; type 4 matches no sample, so
		// no drawable is set.
		assertEquals(R.drawable.comp_cert_example01, shadowOf(photo("0", "0", null).img.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.comp_cert_example04, shadowOf(photo("0", "3", null).img.getDrawable()).getCreatedFromResId());
		assertNull(photo("0", "4", null).img.getDrawable());
		BigPhotoActivity shown = photo("0", "1", null);
		// A tap on the ll view must finish the screen.
		shown.findViewById(R.id.ll).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void servedPhotoIsLoaded() throws Exception {
		// With flag 1 the image is fetched from the stub server by its file name, so the test
		// waits for it.
		BigPhotoActivity shown = photo("1", null, "p1.png");
		waitFor(() -> shown.img.getDrawable() != null);
		assertEquals(4, ((BitmapDrawable) shown.img.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void agreementUnderlinesTheNameAndIdNumberInBlue() {
		String name = "欧阳明日";
		String idCard = "11010519491231002X";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertAgreementActivity.class)
				.putExtra("name", name).putExtra("IDCard", idCard);
		CertAgreementActivity agreement = Robolectric.buildActivity(CertAgreementActivity.class, intent).setup().get();
		Spanned text = (Spanned) ((TextView) agreement.findViewById(R.id.tv_01)).getText();
		int nameAt = text.toString().indexOf(name);
		int idAt = text.toString().indexOf(idCard);
		// The expected span bounds, in order: the name's start and end, then the ID number's start
		// and end.
		int[] expected = {nameAt, nameAt + name.length(), idAt, idAt + idCard.length()};
		for (Class<?> kind : new Class<?>[] {UnderlineSpan.class, ForegroundColorSpan.class}) {
			Object[] spans = text.getSpans(0, text.length(), kind);
			assertArrayEquals(expected, new int[] {text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]),
					text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])});
		}
		// The second color span, the one on the ID number, must use the blue text color resource.
		assertEquals(agreement.getColor(R.color.tv_color_blue),
				text.getSpans(0, text.length(), ForegroundColorSpan.class)[1].getForegroundColor());
		agreement.findViewById(R.id.titlebar_left_ll).performClick();
		assertTrue(agreement.isFinishing());
	}
}
