package unnamed;

/** One step of image processing: turns an input into an output. */
public interface ProcessingOperation<I, O> {
    O apply(I input);
}
