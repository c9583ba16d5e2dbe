/*
 * Fragment that shows a generated virtual card (product name, embossing name, formatted number,
 * security code, validity, brand image and expiry) and can save the card area as a PNG. The card
 * comes in as a Parcelable argument set by newInstance and read in onCreate; onCreateView then
 * fills every view from it, so the arguments must hold a card before the view is built. onCreate
 * sends analytics on every creation and conversion events only on a fresh one. A clipboard
 * listener is added with each view and removed in onDestroyView. saveScreenshotToFile sets
 * savedImagePath, which notifyMediaScanner reads, so saving has to come first.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.cartaovirtual.model.CartaoVirtual;
import com.norlevik.utils.CartaoUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GeneratedCardFragment extends Fragment {

  /**
   * Bundle key under which newInstance stores the card and onCreate reads it back.
   */
  private static String ARG_CARTAO_VIRTUAL = "Cartao_Virtual";
  private CartaoVirtual cartaoVirtual;
  private CartaoVirtualActivity activity;
  private LinearLayout imageContainer;
  /**
   * Absolute path of the last PNG written by saveScreenshotToFile; it stays null until then, and
   * new File(null) in notifyMediaScanner would throw.
   */
  String savedImagePath;
  private ClipboardManager clipBoardManager;
  private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

  /**
   * The card travels in the arguments bundle, which the framework keeps when it recreates the
   * fragment, so it survives recreation.
   */
  public static GeneratedCardFragment newInstance(CartaoVirtual cartaoVirtual) {
    GeneratedCardFragment fragment = new GeneratedCardFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_CARTAO_VIRTUAL, cartaoVirtual);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Activity activity) {
    // Throws ClassCastException if the host activity is not a CartaoVirtualActivity.
    this.activity = (CartaoVirtualActivity) activity;
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    HashMap<String, String> properties = new HashMap<String, String>();
    properties.put("&cd", "Cart\u00e3oVirtual_"+"Cart\u00e3oGerado");
    GoogleAnalyticsUtils.sendTracker(properties, getActivity());
		// Without arguments cartaoVirtual stays null and onCreateView throws NullPointerException
		// on its first card read.
		if (getArguments() != null) {
      cartaoVirtual = getArguments().getParcelable(ARG_CARTAO_VIRTUAL);
    }
    TrackerUtil.registerPageVerifyingInstanceState(
        getActivity(), savedInstanceState, "Cart\u00e3o Virtual > Cart\u00e3o Gerado");
    // A non-null saved state means recreation, for example after rotation, so conversion, Facebook
    // and Adjust events are sent once per generated card, not once per recreation.
    if (savedInstanceState == null) {
      TrackerUtil.registerConversion(getActivity(), R.string.adwords_cartao_virtual_id, true);
      FacebookUtils.logEvent("Cart\u00e3o Virtual > Cart\u00e3o Gerado", getActivity());
      AdjustUtils.trackEvent(getString(R.string.adjust_cartao_virtual));
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
    // Inflated with a null parent, so layout params from the root XML element are not resolved
    // against the container.
    View rootView = layoutInflater.inflate(R.layout.layout_cartaovirtualgerado, null, false);
    imageContainer = (LinearLayout) rootView.findViewById(R.id.llImagemCartao);
    RelativeLayout navigateToTimeLineView = (RelativeLayout) rootView.findViewById(R.id.cv_menu_irpara);
    navigateToTimeLineView.setOnClickListener(new NavigateToTimelineListener(this));
    TextView copieSalveInstrucoesView = (TextView) rootView.findViewById(R.id.tv_copie_salve_instrucoes);
    TextView importanteCartaoGeradoView = (TextView) rootView.findViewById(R.id.tv_importante_cartao_gerado);
    importanteCartaoGeradoView.setText(Html.fromHtml(getString(R.string.cv_importante_cartao_gerado)));
    copieSalveInstrucoesView.setText(Html.fromHtml(getString(R.string.cv_copie_salve_instrucoes)));
    final TextView productTypeView = (TextView) rootView.findViewById(R.id.tvNomeProduto);
    productTypeView.setText(CartaoUtils.adjustProductName(cartaoVirtual.getProductName()));

    final TextView cardEmbossingNameView = (TextView) rootView.findViewById(R.id.tvNomeEmbossing);
    cardEmbossingNameView.setText(cartaoVirtual.getEmbossingName());
    final TextView cardNumberView = (TextView) rootView.findViewById(R.id.tvNumeroCartao);
    cardNumberView.setText(CartaoUtils.formatCardNumber(cartaoVirtual.getNumber()));
    final TextView cardSecurityCodeView = (TextView) rootView.findViewById(R.id.tvCodigoSeguranca);
    cardSecurityCodeView.setText(cartaoVirtual.getCvv());
    final TextView dueDateView = (TextView) rootView.findViewById(R.id.tvValidade);
    dueDateView.setText(cartaoVirtual.getValidityDate());
    final ImageView brandImageView = (ImageView) rootView.findViewById(R.id.ivBandeiraCartao);
    showBrandImage(brandImageView);
    final TextView expirationDataDateView = (TextView) rootView.findViewById(R.id.tvDataExpiracao);
    // subSequence(0, 5) keeps the first five characters, so "18:30:00" becomes "18:30"; a time
    // shorter than five characters throws StringIndexOutOfBoundsException.
    expirationDataDateView.setText(Html.fromHtml(getString(R.string.cv_data_expiracao,
            cartaoVirtual.getExpirationDate(), cartaoVirtual.getExpirationTime().subSequence(0, 5))));
    Button saveImageButton = (Button) rootView.findViewById(R.id.btSalvarImagem);
    saveImageButton.setOnClickListener(createSaveImageListener());
    hideScrollFadeOnSmallScreen(rootView);

    final ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(Context
        .CLIPBOARD_SERVICE);

    // Both are kept in fields so onDestroyView can remove exactly this listener instance.
    clipBoardManager = clipBoard;
    clipChangedListener = new ClipboardChangeListener(this, clipBoard);
    // A new listener is added on every onCreateView; the matching removal in onDestroyView stops
    // an old view from still receiving clip changes.
    clipBoard.addPrimaryClipChangedListener(clipChangedListener);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Skips removal when no listener was registered, and clearing the field makes a repeated call
    // do nothing.
    if (clipBoardManager != null && clipChangedListener != null) {
      clipBoardManager.removePrimaryClipChangedListener(clipChangedListener);
      clipChangedListener = null;
    }
    super.onDestroyView();
  }

  /**
   * Parses the brand code: 5 shows visa_troca, 1 shows master_troca, and any other number,
   * non-numeric text or null (parseInt throws NumberFormatException) hides the image while keeping
   * its space.
   */
  private void showBrandImage(ImageView brandImageView) {
    String brandCode;
    int brandId = 0;
    brandCode = cartaoVirtual.getBrand();
    try {
      brandId = Integer.parseInt(brandCode);
    } catch (NumberFormatException _ex) {
      brandId = 0;
    }
    if (brandId == 5) {
      brandImageView.setVisibility(View.VISIBLE);
      brandImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.visa_troca));
    } else if (brandId == 1) {
      brandImageView.setVisibility(View.VISIBLE);
      brandImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.master_troca));
    } else {
      brandImageView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Hides the scroll fade when the display height is at most 320, the width at most 240, or the
   * API level is below KITKAT; for example a height of exactly 320 hides it at any width.
   */
  private void hideScrollFadeOnSmallScreen(final View view) {
    if (Utils.getDisplayHeight(activity) <= 320 ||
        Utils.getDisplayWidth(activity) <= 240 ||
        Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        View scrollFade = view.findViewById(R.id.scroll_fade);
        scrollFade.setVisibility(View.INVISIBLE);
    }
  }

  private View.OnClickListener createSaveImageListener() {
    return new SaveCardImageListener(this);
  }

  final void notifyMediaScanner() {
    // Asks the media scanner to index the saved PNG so gallery apps list it.
    Intent scanningIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri fileUri = Uri.fromFile(new File(savedImagePath));
    scanningIntent.setData(fileUri);
    activity.sendBroadcast(scanningIntent);
  }

  final void saveScreenshotToFile() throws IOException {
    // Timestamp to the second; createTempFile inserts a random part after the trailing underscore,
    // so two saves in the same second still get different names.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new
        Date());
    String imageFileName = "PNG_" + timeStamp + "_";
    // createTempFile throws IOException if this directory is missing or cannot be written.
    File storageDir = Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(
          imageFileName,
          ".png",
          storageDir
      );
    FileOutputStream fos = new FileOutputStream(image);
    // The bitmap takes the container's current size, so the view must already be laid out; a zero
    // width or height makes createBitmap throw IllegalArgumentException.
    Bitmap screenshotBitmap = Bitmap.createBitmap(imageContainer.getWidth(), imageContainer
        .getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(screenshotBitmap);
    // Drawing only the container captures the card area, not the whole screen.
    imageContainer.draw(canvas);
    // PNG is lossless, so the quality value 0 is ignored.
    screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
    fos.flush();
    fos.close();
    // The path is set only after the file is fully written, so a failed save keeps the previous
    // path.
    savedImagePath = image.getAbsolutePath();
  }

}
