/*
 * Custom view that paints the details of one point over a translucent black band 190 dp tall: the
 * tapped marker view at (10, 20) dp, text lines from x = 100 dp, and three rounded orange buttons.
 * Callers fill it through the setters; only setView invalidates, so text set on its own appears at
 * the next redraw. getTel, getLat and getLon hand stored values back to callers.
 */
package com.daldadex.ra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Os detalhes do ponto tocado na realidade aumentada: o marcador, nome, endereco, horarios e
 * telefones, e os botoes Ligar, Rota e Mapa na coluna de 330 a 420 dp (faixas de altura 20-50,
 * 60-90 e 100-130 dp), onde HoldMeUp trata o toque.
 */
public class ARDetLayout extends View {

	/**
	 * Any of these may stay null; onDraw skips or blanks each null value.
	 */
	private String ag;
	private String end;
	private String bairro;
	private String uf;
	private String cep;
	private String cidade;
	private String ddd;
	private String fax;
	private String tel;
	private String horaAbre;
	private String horaFecha;
	private String lat;
	private String lon;
	private View marcador;

	private final Paint fundo = new Paint();
	private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint botao = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF area = new RectF();

	public ARDetLayout(Context context) {
		super(context);
		fundo.setColor(Color.argb(200, 0, 0, 0));
		texto.setColor(Color.WHITE);
		botao.setColor(Color.parseColor("#ec7000"));
	}

	public void setAg(String ag) {
		this.ag = ag;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setHoraAbre(String horaAbre) {
		this.horaAbre = horaAbre;
	}

	public void setHoraFecha(String horaFecha) {
		this.horaFecha = horaFecha;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	/** O marcador tocado, desenhado a esquerda dos detalhes. */
	public void setView(View marcador) {
		this.marcador = marcador;
		invalidate();
	}

	/** O telefone com DDD (nulo quando o ponto nao tem telefone, como um caixa). */
	public String getTel() {
		// A blank or missing number gives null, which also hides the phone line in onDraw.
		// Otherwise the DDD and number are trimmed and joined with no separator: ddd " 12 " and
		// tel "3456 " give "123456".
		if (tel == null || tel.trim().length() == 0) {
			return null;
		}
		return ddd == null ? tel.trim() : ddd.trim() + tel.trim();
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Every coordinate is a dp value times the density; on a density of 2 the band is 380 px
		// tall.
		float dp = getResources().getDisplayMetrics().density;
		canvas.drawRect(0, 0, getWidth(), 190 * dp, fundo);
		if (marcador != null) {
			canvas.save();
			canvas.translate(10 * dp, 20 * dp);
			marcador.draw(canvas);
			canvas.restore();
		}
		texto.setTextSize(14 * dp);
		float x = 100 * dp;
		linha(canvas, ag, x, 30 * dp);
		texto.setTextSize(12 * dp);
		linha(canvas, end, x, 50 * dp);
		linha(canvas, juntar(cep, bairro), x, 66 * dp);
		linha(canvas, juntar(cidade, uf), x, 82 * dp);
		// A missing hour prints as empty, so only an opening hour of "08:00" gives "08:00 - ".
		if (horaAbre != null || horaFecha != null) {
			linha(canvas, (horaAbre == null ? "" : horaAbre) + " - " + (horaFecha == null ? "" : horaFecha), x, 98 * dp);
		}
		if (getTel() != null) {
			// Shown as "(DDD) number"; without a DDD the parentheses stay empty.
			linha(canvas, "(" + (ddd == null ? "" : ddd.trim()) + ") " + tel.trim(), x, 114 * dp);
		}
		if (fax != null && fax.trim().length() > 0) {
			linha(canvas, "Fax (" + (ddd == null ? "" : ddd.trim()) + ") " + fax.trim(), x, 130 * dp);
		}
		botao(canvas, "Ligar", 20 * dp, dp);
		botao(canvas, "Rota", 60 * dp, dp);
		botao(canvas, "Mapa", 100 * dp, dp);
	}

	private void linha(Canvas canvas, String valor, float x, float y) {
		if (valor != null) {
			canvas.drawText(valor, x, y, texto);
		}
	}

	/**
	 * Joins two parts with " - ", dropping a blank or null one: ("x", null) gives "x", (" ", "y")
	 * gives "y", and when a is blank b comes back as is, possibly null, which linha then skips.
	 */
	private static String juntar(String a, String b) {
		if (a == null || a.trim().length() == 0) {
			return b;
		}
		return b == null || b.trim().length() == 0 ? a : a + " - " + b;
	}

	/**
	 * Each button spans 330 to 420 dp across and 30 dp down from topo whatever the view width,
	 * with its label 10 dp in and 20 dp down; it also sets the text size to 12 dp.
	 */
	private void botao(Canvas canvas, String rotulo, float topo, float dp) {
		area.set(330 * dp, topo, 420 * dp, topo + 30 * dp);
		canvas.drawRoundRect(area, 4 * dp, 4 * dp, botao);
		texto.setTextSize(12 * dp);
		canvas.drawText(rotulo, area.left + 10 * dp, area.top + 20 * dp, texto);
	}
}
