package unnamed;

/** API 22 exposes no further transform methods publicly: the API 21 helpers apply. */
public class ViewTransformImplApi22 extends ViewTransformImplApi21 {
}
