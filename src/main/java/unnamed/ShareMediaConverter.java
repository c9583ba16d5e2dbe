/*
 * Maps each ShareMedia to a Bundle holding its media type name and uploaded attachment URL, and
 * records every uploaded photo in the list given at construction.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.share.model.ShareMedia;

import java.util.List;
import java.util.UUID;

final class ShareMediaConverter implements GraphRequestHelper.PhotoMapper
{


	@Override
	public Object map(Object object)
	{
		return toBundle((ShareMedia)object);
	}

	public Bundle toBundle(ShareMedia sharephoto)
	{
		// Each call appends to the shared attachments list, so mapping the same media twice adds
		// it twice.
		PhotoResult.UploadedPhoto uploadedphoto = ResultHelper.access$2600(requestId, sharephoto);
		attachments.add(uploadedphoto);
		Bundle bundle = new Bundle();
		bundle.putString("type", sharephoto.getMediaType().name());
		bundle.putString("uri", uploadedphoto.getAttachmentUrl());
		return bundle;
	}

	public ShareMediaConverter(UUID requestId, List attachments)
	{
		super();
		this.requestId = requestId;
		this.attachments = attachments;
	}

	final UUID requestId;
	final List attachments;
}
