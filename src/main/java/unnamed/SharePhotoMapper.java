/*
 * Adapts GraphRequestHelper's untyped mapper to SharePhoto: map casts each item, so anything else
 * throws ClassCastException, and turns it into an uploaded-photo result tied to the held session
 * UUID.
 */
package unnamed;

import com.facebook.share.model.SharePhoto;

import java.util.UUID;

final class SharePhotoMapper implements GraphRequestHelper.PhotoMapper {


        final UUID sessionUuid;

        SharePhotoMapper(UUID sessionUuid) {
            this.sessionUuid = sessionUuid;
        }


        @Override
        public Object map(Object item) {
            return mapPhoto((SharePhoto) item);
        }

        public PhotoResult.UploadedPhoto mapPhoto(SharePhoto instance){
            return ResultHelper.toUploadedPhoto(this.sessionUuid, instance);
        }
    }
