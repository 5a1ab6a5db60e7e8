package unnamed;

/** API 23 exposes no further transform methods publicly: the API 21 helpers apply. */
public class ViewTransformImplApi23 extends ViewTransformImplApi22 {
}
