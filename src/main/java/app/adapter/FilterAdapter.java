/*
 * Abstract base for list adapters that also supply a filter; it adds nothing.
 */
package app.adapter;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class FilterAdapter extends BaseAdapter implements Filterable 
{
}
