package rx.operators;

/**
 * Built from a source typed by the same element type T.
 */
public final class SourceFlowable<T> extends i8.d_2<T> {

    public SourceFlowable(i8.h_2<T> source) {

    }
}
