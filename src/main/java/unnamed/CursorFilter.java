package unnamed;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter that runs its queries and converts its results to strings through a
 * {@link CursorFilterClient}.
 */
public class CursorFilter extends Filter {

    /**
     * Public and mutable. Every filtering pass reads whatever client is set at that moment.
     */
    public CursorFilterClient client;

    /**
     * The client is required by this filter to perform queries and convert
     * a cursor into a string.
     *
     * @param client the client performing the queries and conversions to string
     */
    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    /**
     * Converts the cursor to a string.
     *
     * @param resultValue the cursor to convert to a string
     * @return the client's string representation of resultValue
     */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor, otherwise the cast throws ClassCastException.
        return client.convertToString((Cursor) resultValue);
    }

    /**
     * Runs the client's query with a new constraint.
     *
     * @param constraint the constraint with which the query must be filtered
     *
     * @return the resulting cursor and its row count, or no values if the query gave no cursor
     *
     * @see #convertResultToString(Object)
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        // Android's Filter calls this on a worker thread, so runQuery must not touch views.
        Cursor cursor = client.runQuery(constraint);
        FilterResults results = new FilterResults();

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    /**
     * Hands the new cursor to the client if it differs from the current one.
     *
     * @param constraint the constraint when performing this filtering
     * @param results the results holding the new cursor
     */
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();

        // The client is called only with a new, non-null cursor. Handing back the current cursor
        // is ignored.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }

    /**
     * Changes the cursor, runs queries and converts cursors into strings
     * for CursorFilter.
     */
    public interface CursorFilterClient {
        /**
         * Sets cursor as the current cursor.
         *
         * @param cursor the new cursor to use
         */
        void changeCursor(Cursor cursor);

        /**
         * Queries using the constraint.
         *
         * @param constraint the constraint of the query
         * @return the resulting cursor
         */
        Cursor runQuery(CharSequence constraint);

        /**
         * Returns the current cursor.
         *
         * @return the current cursor
         */
        Cursor getCursor();

        /**
         * Converts a Cursor into a String value
         *
         * @param cursor The cursor operating on the current data.
         *
         * @return The converted string value.
         */
        CharSequence convertToString(Cursor cursor);
    }
}
