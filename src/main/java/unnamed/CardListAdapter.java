/*
 * Builds one list row per card, showing a brand logo, the card name, the last digits and a
 * gradient-filled card shape. The shape comes from createMaskedDrawable, which paints a rotated
 * linear gradient and clips it to one of two mask bitmaps decoded once in the constructor. Rows
 * before the last get the small mask and the last row gets the big one. Gradient colors come from
 * the card model or, when it has none, from the header color resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.model.CardModel;
import com.norlevik.utils.ApplicationGeral;

import java.util.ArrayList;

public class CardListAdapter extends android.widget.BaseAdapter {

    private static final String MASTERCARD_NAME = "mastercard";
    private static final String VISA_NAME = "visa";
    private static final String VISA_ABBREV = "V";
    private static final String MASTERCARD_ABBREV = "M";

    /**
     * The list is stored as given; getCount and getItem tolerate null, but getView reads it
     * directly.
     */
    private final ArrayList<CardModel> cards;
    private final Context context;
    private final LayoutInflater inflater;
    private final Bitmap smallMask;
    private final Bitmap bigMask;

    public CardListAdapter(ArrayList<CardModel> arraylist, Context context) {
        this.context = context;
        cards = arraylist;
        inflater = LayoutInflater.from(context);
        smallMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_mask_small);
        bigMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_mask_big);
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return cards != null ? cards.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        CardModel model = cards.get(index);
        View rowView = inflater.inflate(R.layout.row_card_select, parent, false);
        ImageView bandeira = (ImageView)rowView.findViewById(R.id.ivBandeira);
        TextView nomeCartao = (TextView)rowView.findViewById(R.id.tv_cartao);
        ImageView maskView = (ImageView)rowView.findViewById(R.id.iv_draw_mask);
        // The global flag hides the logo for every card, before any brand check.
        if (ApplicationGeral.getInstance().isHipercard()) {
            bandeira.setVisibility(View.GONE);
        } else if (this.isVisa(model.getBandeiraCartao())) {
            bandeira.setImageDrawable(this.context.getResources().getDrawable(R.drawable.bandeira_visa));
        } else if (isMastercard(model.getBandeiraCartao())) {
            bandeira.setImageDrawable(this.context.getResources().getDrawable(R.drawable.bandeira_master));
        } else {
            bandeira.setVisibility(View.GONE);
        }
        // With 3 cards, rows 0 and 1 get the small mask and row 2, the last, gets the big one.
        boolean small = index < (getCount() - 1);
        CardModel.GradienteCartaoModel gradienteModel = model.getGradienteCartao();
        int start;
        int end;
        if (gradienteModel != null) {
            start = gradienteModel.getStartColor();
            end = gradienteModel.getEndColor();
        } else {
            start = this.context.getResources().getColor(R.color.header_color_start);
            end = this.context.getResources().getColor(R.color.header_color_end);
        }
        maskView.setImageDrawable(this.createMaskedDrawable(small, start, end));
        nomeCartao.setText(model.getNomeCartao());
        TextView tvFinalCartao = (TextView) rowView.findViewById(R.id.tvFinalCartao);
        // With no stored final digits, the last four characters of the full number are shown, so
        // the number needs at least four characters; otherwise the stored value fills a string
        // resource.
        if (model.getFinalCard() == null) {
            tvFinalCartao.setText(model.getNumeroCartao().substring(model.getNumeroCartao().length() - 4));
        } else {
            tvFinalCartao.setText(this.context.getString(R.string.header_cartao_final, new Object[]{model.getFinalCard()}));
        }
        return rowView;
    }

    private Drawable createMaskedDrawable(boolean small, int startColor, int endColor) {
        Bitmap mask = small ? smallMask : bigMask;
        Matrix matrix = new Matrix();
        // Rotating 30 degrees about the mask's center makes the color bands run diagonally.
        matrix.setRotate(30f, mask.getWidth() / 2, mask.getHeight() /2);
        Paint paint = new Paint();
        // Before rotation the gradient spans x 0 to the mask width; CLAMP repeats the end colors
        // beyond it.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, (float) mask.getWidth(), 0f, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        linearGradient.setLocalMatrix(matrix);
        paint.setShader(linearGradient);
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the drawn gradient only where the mask is opaque, so the mask's shape cuts
        // out the rectangle.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The gradient must be drawn before the mask, or DST_IN would find nothing to keep.
        canvas.drawRect(0f, 0f, (float) mask.getWidth(), mask.getHeight(), paint);
        canvas.drawBitmap(mask, 0f, 0f, maskPaint);
        maskPaint.setXfermode(null);
        Drawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        return drawable;
    }

    private boolean isVisa(String cardName) {
        return VISA_NAME.equalsIgnoreCase(cardName) || VISA_ABBREV.equalsIgnoreCase(cardName);
    }

    private boolean isMastercard(String cardName) {
        return MASTERCARD_NAME.equalsIgnoreCase(cardName) || MASTERCARD_ABBREV.equalsIgnoreCase(cardName);
    }
}
