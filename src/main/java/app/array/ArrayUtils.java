/*
 * Copies a slice of an object array into a new array of the same runtime component type, padding
 * with nulls when the requested end lies past the source's end.
 */
package app.array;

import java.lang.reflect.Array;
import java.util.Objects;

public class ArrayUtils {
   
    @SuppressWarnings("unchecked")
	public static <T> T[] copyFirst(T[] source, int granularity) {

    	Objects.requireNonNull(source);
        if (granularity < 0) {
            throw new NegativeArraySizeException();
        }
        return copyRange(source, 0, granularity);
    
    }
    
	public static <T> T[] copyRange(T[] original, int start, int finish) {
		int originalLength = original.length;
		if (start > finish) {
			throw new IllegalArgumentException();
		}
		if (start < 0 || start > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int resultLength = finish - start;
		// For example, start 1 and finish 5 on a length-3 array gives 4 slots: 2 elements are
		// copied and the last 2 stay null.
		int copyLength = Math.min(resultLength, originalLength - start);
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array
				.newInstance(original.getClass().getComponentType(), resultLength);
		System.arraycopy(original, start, result, 0, copyLength);
		return result;
	}

}
