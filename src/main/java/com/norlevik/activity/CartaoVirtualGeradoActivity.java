/*
 * Shows a generated virtual card built from string extras on the launching intent, and can render
 * the card layout to a PNG in the public Pictures directory. onCreate binds the views, then
 * populateCard wires the close and share listeners, fills the text fields and applies the OCR-A
 * font from assets. The static saveCardImage and scanCardImage wrappers let outside listeners
 * reach the private image writer and the media-scan broadcast. The scan builds its file from
 * imagePath, so it has to follow a successful save.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.utils.TypefaceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CartaoConfirmClickListener;
import unnamed.CloseCartaoClickListener;
import unnamed.AppLogger;

public class CartaoVirtualGeradoActivity extends BaseActivity {

	private ImageView closeButton;
	private ImageView shareButton;

	private RelativeLayout cardLayout;

	private TextView cardNumberText, cardValidityText, cardNameText, cardCvvText;
	private TextView expirationText;

	/**
	 * Absolute path of the last PNG written by writeCardBitmap; null until the first save.
	 */
	String imagePath;

	/**
	 * Delegates to writeCardBitmap, so any IOException from creating or writing the file reaches
	 * the caller.
	 */
	public static void saveCardImage(CartaoVirtualGeradoActivity activity) throws IOException {
		activity.writeCardBitmap();
	}

	public static void scanCardImage(CartaoVirtualGeradoActivity activity) {
		activity.broadcastMediaScan();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.info("WESTBANK", "[Activity] Cartão Virtual Gerado View");
		getSupportActionBar().hide();
		setContentView(R.layout.cartaovirtualgerado_activity);

		closeButton = (ImageView) findViewById(R.id.ivCloseCartao);

		shareButton = (ImageView) findViewById(R.id.ivShareCartao);

		cardLayout = (RelativeLayout) findViewById(R.id.rlCartaoVirtual);

		cardNumberText = (TextView) findViewById(R.id.tvNumero);
		cardValidityText = (TextView) findViewById(R.id.tvValidade);
		cardNameText = (TextView) findViewById(R.id.tvNome);
		cardCvvText = (TextView) findViewById(R.id.tvCVV);
		expirationText = (TextView) findViewById(R.id.tvValidadeCartao);

		populateCard();
	}

	private void populateCard() {
		// Handling events
		closeButton.setOnClickListener(new CloseCartaoClickListener(this));

		shareButton.setOnClickListener(new CartaoConfirmClickListener(this));

		// Populating fields
		cardNumberText.setText(getIntent().getExtras().getString("NUMERO-CARTAO-VIRTUAL"));
		// Each field reads a string extra from the launching intent's extras bundle by its fixed
		// key.
		cardValidityText.setText(getIntent().getExtras().getString("DATA-VALIDADE"));
		cardNameText.setText(getIntent().getExtras().getString("NOME-EMBOSSING"));
		cardCvvText.setText(getIntent().getExtras().getString("CVV"));
		// The expiry date and expiry hour extras fill the two %s slots in that order, and
		// Html.fromHtml turns the bold and colour tags into styled text.
		expirationText.setText(Html.fromHtml(String.format("Esse cartão virtual poderá ser <b>utilizado uma única vez <font color=\"#ec7404\">até o dia %s as %s</span></b>.", getIntent().getExtras().getString("DATA-EXPIRACAO"), getIntent().getExtras().getString("HORA-EXPIRACAO"))));

		// Only the four card fields get this font; the expiration notice keeps the layout's
		// default.
		Typeface tf = TypefaceUtils.getInstance(this).getTypeface("fonts/OCR-A Regular.ttf");

		cardNumberText.setTypeface(tf);
		cardValidityText.setTypeface(tf);
		cardNameText.setTypeface(tf);
		cardCvvText.setTypeface(tf);
	}

	private void broadcastMediaScan() {
		// A scan-file broadcast with a file URI asks the media scanner to index the saved PNG so
		// gallery apps can list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(imagePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	private void writeCardBitmap() throws IOException {
		// The prefix looks like PNG_<yyyyMMdd_HHmmss>_; createTempFile adds a unique part before
		// .png, so two saves in the same second get different names.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "PNG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, ".png", storageDir);

		FileOutputStream fos = new FileOutputStream(image);

		// The bitmap takes the layout's current pixel size, so the layout must already be
		// measured; a width or height of zero makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(cardLayout.getWidth(), cardLayout.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
		// draw paints the layout and all its children onto the bitmap through the canvas.
		cardLayout.draw(canvas);

		bmp.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, fos);

		// write the bytes in file
		fos.flush();
		fos.close();

		// Set only after the stream is flushed and closed, so the path always names a fully
		// written file.
		imagePath = image.getAbsolutePath();
	}

	@Override
	public void onBackPressed() {
		// Hands back the original intent with RESULT_CANCELED before closing.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

}
