/*
 * Contract for a handler that adds content items, checks whether it contains one, and loads
 * results for a request into a callback, with a second load variant that takes an extra int.
 */
package unnamed;

public interface ContentHandler<CONTENT, RESULT> {
    void add(CONTENT content);

    boolean contains(CONTENT content);

    void load(ContentRequest contentRequest, ResultCallback3<RESULT> resultCallback3);

    void loadWithTimeout(ContentRequest contentRequest, ResultCallback3<RESULT> resultCallback3, int i);
}
