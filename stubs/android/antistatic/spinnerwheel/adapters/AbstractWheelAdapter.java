/*
 * Stand-in for android-spinnerwheel's AbstractWheelAdapter (antistatic.spinnerwheel.adapters): a
 * wheel adapter without empty-slot views.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }
}
