/*
 * Stand-in for android-spinnerwheel's WheelViewAdapter (antistatic.spinnerwheel.adapters): the
 * items of a wheel.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);
}
