// STAND-IN, NOT THE REAL SPINNER-WHEEL LIBRARY: AN ADAPTER OF AN ARRAY, WITH ONLY THE SETTERS
// THE APP CALLS. EACH ROW IS THE CALLER'S ITEM LAYOUT (setItemResource) WITH THE ITEM'S TEXT IN
// ITS TEXTVIEW (setItemTextResource).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int textSize = 24;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    //TEXT SIZE IN SP
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        return items[index].toString();
    }

    //BINDS ROW index INTO convertView (OR A NEW ROW); AN index OUTSIDE THE ITEMS GIVES A BLANK ROW
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView text = (TextView) view.findViewById(itemTextResource);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setText(getItemText(index));
        return view;
    }
}
