/*
 * Maps an uploaded photo to its URL string; map casts its argument, so any other type throws
 * ClassCastException.
 */
package unnamed;

final class UrlMapper implements GraphRequestHelper.PhotoMapper {
    @Override
    public Object map(Object photo) {
        return toUrl((PhotoResult.UploadedPhoto) photo);
    }

    public String toUrl(PhotoResult.UploadedPhoto photo) {
        return photo.getUrl();
    }
}
