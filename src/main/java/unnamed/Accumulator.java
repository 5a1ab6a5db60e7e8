/*
 * Single-method callback that folds a next value into a running result of the input type.
 */
package unnamed;

public interface Accumulator<TInput, TResult> {
    TInput accumulate(TInput result, TResult next);
}
