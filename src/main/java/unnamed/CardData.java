/*
 * Holds one card row's image view, display name, image URL and last-digits label; the URL setter
 * rewrites qualifying .jpg addresses into a mobile .png variant before storing them.
 */
package unnamed;

import android.widget.ImageView;

import com.norlevik.utils.AjustaNome;

public class CardData {
	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	private ImageView image;
	private String name;
	public String getName() {
		// Each call stores the adjusted name back into the field, so the adjustment is applied
		// again to its own earlier output.
		name = AjustaNome.setAjustarNome(name);

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		// For example img/cards/x.jpg becomes img/cards/mobile/x.jpg after the first rewrite, then
		// img/cards/mobile/x.png; null, empty, non-jpg, already mobile or sem_imagem URLs are
		// stored unchanged.
		if ((imageUrl != null) && !imageUrl.equals("") && imageUrl.contains(".jpg") && !imageUrl.contains("/mobile/") && !imageUrl.contains("sem_imagem")) {
			int lastPosition = imageUrl.lastIndexOf("/");
			imageUrl = imageUrl.substring(0, lastPosition) + "/mobile/" + imageUrl.substring(lastPosition + 1, imageUrl.length());
			imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf(".")) + ".png";
			AppLogger.info("IMG", imageUrl);
		}
		this.imageUrl = imageUrl;
	}

	private String imageUrl;

	public String getLastFourDigits() {
		return lastFourDigits;
	}

	public void setLastFourDigits(String lastFourDigits) {
		this.lastFourDigits = lastFourDigits;
	}

	private String lastFourDigits;
}
