package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.SharePhotoContent;

/**
 * Classe para recriar o conteúdo do compartilhamento de foto a partir de um Parcel
 *
 */
public final class SharePhotoContentCreator implements Parcelable.Creator {

    /**
     * Rebuilds SharePhotoContent from a Parcel. Its constructor must read fields in the same order
     * they were written.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        return this.createContent(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    /**
     * Gera o conteúdo
     */
    public SharePhotoContent createContent(Parcel source) {
        return new SharePhotoContent(source);
    }

    /**
     * Constrói um array
     */
    public SharePhotoContent[] createArray(int size) {
        // Every element starts as null; the caller fills them.
        return new SharePhotoContent[size];
    }
}
