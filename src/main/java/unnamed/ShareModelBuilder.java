/*
 * Builder contract for share models: readFrom takes an existing model P and returns the builder
 * type E.
 */
package unnamed;

import com.facebook.share.model.ShareModel;

public interface ShareModelBuilder<P extends ShareModel, E extends ShareModelBuilder>
    extends ResultSupplier<P, E> {
  E readFrom(P content);
}
