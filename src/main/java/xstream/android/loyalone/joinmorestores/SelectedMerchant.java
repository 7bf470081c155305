/*
 * Pairs the merchant shown on the info screen with its logo bitmap.
 */
package xstream.android.loyalone.joinmorestores;

import android.graphics.Bitmap;

public class SelectedMerchant {
	public Bitmap merchantImgBitmap;
	public Merchants merchant;

	public SelectedMerchant() {
		merchant = new Merchants();
	}
}
